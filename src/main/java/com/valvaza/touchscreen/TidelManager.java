package com.valvaza.touchscreen;

import com.d2asystems.client.Request;
import com.d2asystems.client.tidel.DepositRequest;
import com.d2asystems.client.tidel.DepositResponse;
import com.d2asystems.client.tidel.ParametersRequest;
import com.d2asystems.client.tidel.ParametersResponse;

import java.awt.Font;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.TreeMap;

/**
 * Talks to the Tidel smart safe at TIDEL_HOST:TIDEL_PORT, one request per connection. Failures
 * are printed and give null, which the callers take as "nothing deposited".
 */
public class TidelManager
{
	protected Store store = null;
	protected Terminal terminal = null;
	protected String host = null;
	protected int port = -1;

	public TidelManager(Store store, Terminal terminal, String host, int port)
	{
		this.store = store;
		this.terminal = terminal;
		this.host = host;
		this.port = port;
	}

	/**
	 * Whether the safe has a coin acceptor and a drop chute; null when the safe can't be reached.
	 */
	public ParametersResponse getParameters()
	{
		try
		{
			Socket socket = open(new ParametersRequest());
			try
			{
				return ParametersResponse.read(socket.getInputStream());
			}
			finally
			{
				socket.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Deposits the notes put in the safe, and coins of the given amount (cents) down the drop
	 * chute. Returns currency code to denomination to count, plus an entry "coinDrop" when the safe
	 * took the coins in its chute; null when the deposit failed, which is shown to the user when
	 * displayMessage is set.
	 */
	public TreeMap<String, TreeMap<Long, Integer>> deposit(long coins, boolean displayMessage)
	{
		try
		{
			Socket socket = open(new DepositRequest(coins));
			try
			{
				DepositResponse response = new DepositResponse();
				response.read(socket.getInputStream());
				TreeMap<String, TreeMap<Long, Integer>> breakDown = response.getBreakDown();
				if (response.getCoinDrop() > 0)
				{
					TreeMap<Long, Integer> coinDrop = new TreeMap<Long, Integer>();
					coinDrop.put(response.getCoinDrop(), 1);
					breakDown.put("coinDrop", coinDrop);
				}
				return breakDown;
			}
			finally
			{
				socket.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			if (displayMessage)
			{
				OptionPane.showMessageDialogUsingInvokeLater(ValvaZa.getInstance(), e.getMessage(), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), ValvaZa.getResourceBundle().getString("SAFE"), 0, 40, 3);
			}
			return null;
		}
	}

	/**
	 * Connects to the safe and sends the request; the caller reads the answer and closes the socket.
	 */
	protected Socket open(Request request) throws IOException
	{
		Socket socket = new Socket();
		try
		{
			socket.connect(new InetSocketAddress(host, port), Configuration.getSocketConnectTimeout());
			socket.setSoTimeout(Configuration.getSocketReadTimeout());
			request.write(socket.getOutputStream());
			socket.getOutputStream().flush();
			return socket;
		}
		catch (IOException e)
		{
			socket.close();
			throw e;
		}
	}
}
