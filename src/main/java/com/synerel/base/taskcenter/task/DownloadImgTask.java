package com.synerel.base.taskcenter.task;

public class DownloadImgTask extends BaseTask {

	@Override
	public void run() {
		
	}

}
