/*
 * Keeps the store's menu in step with a peer host or the menu server, both on a timer and in
 * response to cluster events. synchronizeMenu is the core step: it runs under the shared lock,
 * fetches data, then saves and broadcasts the result or announces the change. Events received in
 * fireEvent and calls to notifyPendingChange queue a sync on taskExecutor through processLater.
 * Master changes suspend or resume the periodic task, so only the master runs it.
 */
package com.valvaza.touchscreen;

import com.d2asystems.net.DynamicMasterSlave;
import com.d2asystems.net.EventObjectEncoderAdapter;
import com.d2asystems.util.ChangeEventObject;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.EventObjectListener;
import com.d2asystems.util.OS;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.xmlrpc.XmlRpcException;

public class MenuManager extends com.valvaza.TaskManager implements EventObjectListener
{
	protected Store store = null;
	/**
	 * Runs each queued sync on its own worker, printing and rethrowing failures so the executor
	 * sees them.
	 */
	protected TaskExecutor taskExecutor = new TaskExecutor()
		{
			public void workerRun(String theHostAddress) throws Exception
			{
				try
				{
					MenuManager.this.process(theHostAddress);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					throw e;
				}
			}
		};

	public MenuManager(Store theStore)
	{
		super();
		store = theStore;
		taskExecutor.setName("MenuManagerTaskExecutor");
	}

	protected void setStore(Store theStore)
	{
		store = theStore;
	}

	/**
	 * The periodic run always fetches from the default URL; afterwards it emails a system alert
	 * when more than 10 tasks are queued.
	 */
	public void doTask() throws Exception
	{
		synchronizeMenu(null);
		checkExecutorStatus();
	}

	public void notifyThreadFailed(String theText)
	{
		sendExceptionEmail(theText + " - " + store.getExtendedName() + ": " + (ValvaZa.getTerminal() == null ? "" : ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")"), "", new Exception());
	}

	public void process() throws Exception, MalformedURLException, IOException, XmlRpcException
	{
		process(null);
	}

	/**
	 * Records whether the last sync succeeded. Only URL, IO and XML-RPC failures set the flag to
	 * false before they are rethrown.
	 */
	private void process(String theHostAddress) throws Exception, MalformedURLException, IOException, XmlRpcException
	{
		boolean exception = false;

		synchronized (lock)
		{
			try
			{
				synchronizeMenu(theHostAddress);
				setLastRunSuccessful(true);
			}
			catch (MalformedURLException me)
			{
				exception = true;
				setLastRunSuccessful(false);
				throw me;
			}
			catch (IOException | XmlRpcException ioe)
			{
				exception = true;
				setLastRunSuccessful(false);
				throw ioe;
			}
		}
	}

	public void processLater(String theHostAddress)
	{
		taskExecutor.processLater(theHostAddress);
	}

	private void synchronizeMenu(String theHostAddress) throws MalformedURLException, IOException, XmlRpcException
	{
		synchronized (lock)
		{
			// An epoch store date means the store is not initialized yet, so no sync is attempted.
			if (store.getStoreDateUpdated().equals(new Date(0)))
				return;

			String url = (theHostAddress == null) || theHostAddress.equals("") ? MenuClient.getUrl(store) : MenuClient.getUrl(theHostAddress);

			MenuClient menuClient = new MenuClient(Long.toString(store.getId()), store.getPassword());
			boolean storeFileExists = OS.isMacOS ? (new File("store.dat").getCanonicalFile().exists()) : (new File("store.dat").exists());
			// It fetches from the chosen URL only when a local store.dat exists; otherwise it
			// makes a full fetch from the menu server.
			int status = ((storeFileExists) && (url != null)) ? menuClient.getData(url, store) : menuClient.getData(MenuClient.getServerUrl(store), store, 10000, 0);
			// Status 1 saves the store and, on the master, broadcasts the new menu date; status 3
			// announces the change from this host; other statuses do nothing.
			if (status == 1)
			{
				StoreManager.saveStore(store);
				fireEvent();
			}
			else if (status == 3)
			{
				InetAddress localAddress = InetAddress.getLocalHost();
				Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.MenuChangeEvent(localAddress.getHostAddress(), localAddress.getHostAddress(), store.getMenuDateUpdated()));
			}
		}
	}

	private void sendExceptionEmail(String theSubject, String theMessage, Exception theException)
	{
		EmailManager emailManager = Manager.getEmailManager();

		if (emailManager != null)
			emailManager.addEmail(Configuration.getExceptionEmail(), "", "", theSubject, theMessage, theException);
	}

	private void sendSystemEmail(String theSubject, String theMessage)
	{
		EmailManager emailManager = Manager.getEmailManager();

		if (emailManager != null)
			emailManager.addEmail(Configuration.getSystemEmail(), "", "", theSubject, theMessage);
	}

	public void fireEvent(EventObject theEvent)
	{
		if (theEvent instanceof EventObjectEncoder.MenuChangeEvent)
		{
			// A Boolean source marks a pending-change notice from notifyPendingChange, which only
			// the master handles; other menu events name the host to sync from.
			if (((EventObjectEncoder.MenuChangeEvent)theEvent).getSource() instanceof Boolean)
			{
				if (Manager.getDynamicMasterSlave().isMaster())
					processLater(null);
			}
			else
				processLater(((ChangeEventObject)theEvent).getHostAddress());
		}
		else if (theEvent instanceof EventObjectEncoderAdapter.SynchronizeAllEvent && theEvent.getSource() instanceof EventObjectEncoder.MenuChangeEvent)
			processLater(((ChangeEventObject)theEvent).getHostAddress());
		else if (theEvent instanceof DynamicMasterSlave.MasterChangeEvent)
		{
			// Becoming master resumes the periodic task and announces the current menu date;
			// losing the role suspends the task.
			if (Manager.getDynamicMasterSlave().isMaster())
			{
				resume();
				fireEvent();
			}
			else
				suspend();
		}
	}

	private void fireEvent()
	{
		DynamicMasterSlave dynamicMasterSlave = Manager.getDynamicMasterSlave();

		if (dynamicMasterSlave.isMaster())
		{
			InetAddress master = dynamicMasterSlave.getMaster();
			if (master != null)
				Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.MenuChangeEvent(master.getHostAddress(), master.getHostAddress(), store.getMenuDateUpdated()));
		}
	}

	/**
	 * The master syncs itself; any other host broadcasts a pending-change event so that the master
	 * picks it up.
	 */
	public void notifyPendingChange(Date theDateUpdated)
	{
		if (Manager.getDynamicMasterSlave().isMaster())
			processLater(null);
		else
		{
			try
			{
				InetAddress localAddress = InetAddress.getLocalHost();
				Manager.getEventMultiCaster().fireEvent(new EventObjectEncoder.MenuChangeEvent(true, localAddress.getHostAddress(), theDateUpdated));
			}
			catch (UnknownHostException uhe)
			{
				uhe.printStackTrace();
			}
		}
	}

	public void shutdown()
	{
		// Stops the worker queue before the base task manager shuts down.
		taskExecutor.shutdown();
		super.shutdown();
	}

	private void checkExecutorStatus()
	{
		if (executor.getQueue().size() > 10)
			sendSystemEmail("Executor status (MenuManager) - " + store.getExtendedName() + ": " + (ValvaZa.getTerminal() == null ? "" : ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")") + " (Queue size: " + executor.getQueue().size() + ")", "");
	}
}
