/*
 * Storage choice for FileManager.initAppConfig; SDCard is the only value.
 */
package com.synerel.base.file;

public enum StorageType {
	SDCard
}
