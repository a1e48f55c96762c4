package com.lorrenex.esb.transaction.db;

import com.lorrenex.esb.util.ToolUtil;

import java.util.Date;

//定时器：超时后标记超时并关闭连接
final class AbsDBSenderService$1 implements Runnable {
	private AbsDBSenderService service;
	AbsDBSenderService$1(AbsDBSenderService service, long timeout){
        this.service = service;
        this.timeout = timeout;
    }
	private final long timeout;
	@Override
	public final void run() {
		while(true){
			if (service.finished){//正常完成
				break;
			}
			Date time = service.lastActiveTime;
			if (time != null){
				long canUse = new Date().getTime() - time.getTime();
				if (canUse >= timeout){
					service.timedOut = true;
					service.closeConnection();
					break;
				}
			}
			ToolUtil.sleep(500);
		}
	}
}
