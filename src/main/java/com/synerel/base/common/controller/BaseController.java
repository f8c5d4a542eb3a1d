/*
 * Empty abstract base type for controllers; it declares no members.
 */
package com.synerel.base.common.controller;

public abstract class BaseController {

}
