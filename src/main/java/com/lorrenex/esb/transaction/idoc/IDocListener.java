/*
 * Starts and stops one JCo IDoc server per partner system. start() spawns a thread that waits 30
 * seconds, then queries the configured IDoc receive systems until one query succeeds, launching a
 * retrying start thread for each system. start(String) starts a single system on the calling
 * thread. startingMap, guarded by lock, prevents two concurrent starts of the same system.
 * enabledMap marks systems stopped by stop(String), and servers holds the running servers. Each
 * start and stop also writes the receive service state.
 */
package com.lorrenex.esb.transaction.idoc;

import com.sap.conn.idoc.jco.JCoIDoc;
import com.sap.conn.idoc.jco.JCoIDocServer;
import com.lorrenex.esb.config.dao.TIfConfigDAO;
import com.lorrenex.esb.config.dao.TIfReceiveServiceStateDAO;
import com.lorrenex.esb.dict.Bools;
import com.lorrenex.esb.dict.IfTypes;
import com.lorrenex.esb.dict.LogTypes;
import com.lorrenex.esb.dict.ReceiveResults;
import com.lorrenex.esb.log.dao.TIfReceiveLogDAO;
import com.lorrenex.esb.transaction.pub.AbsReceiver;
import com.lorrenex.esb.util.DataUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IDocListener {
	private static final Log logger = LogFactory.getLog(IDocListener.class);
	/**
	 * An entry here means the server is running, and startListener returns true at once for that
	 * system.
	 */
	private Map<String, JCoIDocServer> servers = Collections.synchronizedMap(new HashMap<String, JCoIDocServer>());
	/**
	 * True while a start is in progress for that system; it is only read and written inside lock.
	 */
	Map<String, Boolean> startingMap = new HashMap<String, Boolean>();
	/**
	 * Set to false by stop(String). This makes background start threads for that system skip their
	 * work or leave their retry loop.
	 */
	Map<String, Boolean> enabledMap = Collections.synchronizedMap(new HashMap<String, Boolean>());
	/**
	 * Set by stop() and checked by every wait and retry loop, so the background threads end.
	 */
	volatile boolean stopped = false;
	Object lock = new Object();
	private TIfConfigDAO configDAO;
	public void setConfigDAO(TIfConfigDAO configDAO) {
		this.configDAO = configDAO;
	}
	private TIfReceiveServiceStateDAO receiveServiceStateDAO;
	public void setReceiveServiceStateDAO(TIfReceiveServiceStateDAO receiveServiceStateDAO) {
		this.receiveServiceStateDAO = receiveServiceStateDAO;
	}
	private TIfReceiveLogDAO receiveLogDAO;
	public void setReceiveLogDAO(TIfReceiveLogDAO receiveLogDAO) {
		this.receiveLogDAO = receiveLogDAO;
	}
	/**
	 * Sleeps one second at a time and checks stopped between steps, so stop() ends a wait within
	 * about a second. An interrupt also ends the wait without error.
	 */
	private void sleepSeconds(int second){
		try{
			for(int current=0;current<second;current++){
				if(stopped) {
					return;
				}else{
					Thread.sleep(1000);
				}
			}
		}catch(Throwable e){}
	}
	public void start(){
		new Thread(new Runnable() {
			public final void run() {
				//启动之前等待30秒
				sleepSeconds(30);
				boolean isQuerySuccess = false;
				// Repeats the query every 2 seconds until it succeeds once or the listener is
				// stopped. The per-system start threads it launches are not waited for.
				while(!isQuerySuccess && !stopped){
					try{
						List<String> toSysNameList = configDAO._queryToSysName(IfTypes.RECEIVE, "IDoc");
						for(String toSysName: toSysNameList){
							if(!DataUtil.isEmpty(toSysName)){
								receiveServiceStateDAO._updateServiceState(null, toSysName, Bools.NO, "正在启动");
								startInBackground(toSysName);
							}
						}
						isQuerySuccess = true;
						logger.info("获取IDoc对方系统名称完成");
					}catch(Throwable e){
						logger.error("获取IDoc对方系统名称", e);
					}
					sleepSeconds(2);
				}
				AbsReceiver.release();
			}
		}).start();
	}
	private void startInBackground(final String toSysName){
		new Thread(new Runnable() {
			public final void run() {
				// Returns if another start for this system is in progress, or if stop(String) has
				// disabled it; otherwise it claims the start. Example: after stop("X"), enabledMap
				// holds X=false, so a later background start for X returns at once.
				synchronized (lock) {
					if(startingMap.containsKey(toSysName) && startingMap.get(toSysName)) return;
					if(enabledMap.containsKey(toSysName) && !enabledMap.get(toSysName)) return;
					enabledMap.put(toSysName, true);
					startingMap.put(toSysName, true);
				}
				boolean isStartSuccess = false;
				// Retries every 2 seconds and re-reads enabledMap on each pass, so stop(String)
				// ends the retries. Failures are swallowed here because startListener already logs
				// and records them.
				while(!isStartSuccess && !stopped && enabledMap.get(toSysName)){
					try{
						// isThread is true because this thread already set the startingMap flag.
						startListener(toSysName, true);
						isStartSuccess = true;
					}catch(Throwable e){ }
					sleepSeconds(2);
				}
				synchronized (lock) {
					// Clears the flag so that later starts for this system are allowed.
					startingMap.put(toSysName, false);
				}
				AbsReceiver.release();
			}
		}).start();
	}
	public boolean start(String toSysName) throws Exception{
		return startListener(toSysName, false);
	}
	/**
	 * Returns true if the server was already running or has just started. It returns false only
	 * when isThread is false and another start is in progress. A failure is recorded in the state
	 * and the log, then rethrown wrapped.
	 */
	final boolean startListener(String toSysName, boolean isThread) throws Exception{
		if(servers.containsKey(toSysName)) return true;
		if(!isThread){
			synchronized (lock) {
				if(startingMap.containsKey(toSysName) && startingMap.get(toSysName)) return false;
				startingMap.put(toSysName, true);
				receiveServiceStateDAO._updateServiceState(null, toSysName, Bools.NO, "正在启动");
			}
		}
		try{
			logger.info(String.format("启动[%1$s]IDoc监听...", toSysName));
			// The server is looked up by the system name plus "_idoc", for example "ERP" becomes
			// "ERP_idoc".
			JCoIDocServer server = JCoIDoc.getServer(toSysName + "_idoc");
			server.setIDocHandlerFactory(new IDocHandlerFactory(toSysName));
			IDocTidHandler tidHandler = IDocUtil.getIDocTidHandler();
			tidHandler.setToSysName(toSysName);
			server.setTIDHandler(tidHandler);
			IDocThrowableListener listener = IDocUtil.getIDocThrowableListener();
			listener.setToSysName(toSysName);
			server.addServerErrorListener(listener);
			server.addServerExceptionListener(listener);
			server.setConnectionCount(1);
			server.start();
			// Stored only after start succeeds, so a failed start leaves no entry and can be tried
			// again.
			servers.put(toSysName, server);
			receiveServiceStateDAO._updateServiceState(null, toSysName, Bools.YES, "启动完成");
			logger.info(String.format("启动[%1$s]IDoc监听完成", toSysName));
		}catch(Throwable e){
			logger.error(String.format("启动[%1$s]IDoc监听", toSysName), e);
			String message = DataUtil.getMessage(e);
			receiveServiceStateDAO._updateServiceState(null, toSysName, Bools.NO, message);
			receiveLogDAO._add(null, IfTypes.RECEIVE, null, toSysName, null, null, null, null,
					null, null, ReceiveResults.FAILURE, LogTypes.ENTRY, null, message);
			throw new Exception(e);
		}finally{
			// Clears only the flag this call set; background threads clear their own flag.
			if(!isThread){
				synchronized (lock) {
					startingMap.put(toSysName, false);
				}
			}
		}
		return true;
	}
	public void stop(){
		stopped = true;
		//stop(String)会从servers中移除，先复制一份再遍历
		Set<String> set;
		// The keys are copied while holding the synchronized map's lock, because iterating its key
		// set needs that lock.
		synchronized (servers) {
			set = new HashSet<String>(servers.keySet());
		}
		for(String toSysName: set){
			stop(toSysName);
		}
	}
	public void stop(String toSysName){
		logger.info(String.format("停止[%1$s]IDoc监听...", toSysName));
		// An unknown system name is only logged; nothing else changes.
		if(servers.containsKey(toSysName)){
			JCoIDocServer server = servers.get(toSysName);
			if(server!=null){
				try{
					server.stop();
				}catch(Throwable e){
					logger.error(String.format("停止[%1$s]IDoc监听", toSysName), e);
				}
			}
			// A failed state update is ignored so that the server is still removed.
			try{
				receiveServiceStateDAO._updateServiceState(null, toSysName, Bools.NO, "正常停止");
			}catch(Throwable e){}
			// The removal and the disable happen together under lock. Background starts then stop
			// retrying, while start(String) does not check enabledMap and can still restart the
			// system.
			synchronized (lock) {
				servers.remove(toSysName);
				enabledMap.put(toSysName, false);
			}
		}
		logger.info(String.format("停止[%1$s]IDoc监听完成", toSysName));
	}
}
