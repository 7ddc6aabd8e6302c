/*
 * Opens a dialog that checks every payment terminal of the store and closes card batches that
 * still have unsettled payments, starting a sweep as soon as the dialog is built. The sweep runs
 * on a SwingWorker that submits one task per terminal button to a fixed thread pool. Each task
 * compares the terminal's payment refs with its settled refs and runs a Close on the same thread
 * when any are unsettled. It then colours its button and advances the shared progress bar. The
 * finished flag ties these together: it blocks new sweeps, single-terminal retries and status text
 * while tasks are still running.
 */
package com.valvaza.touchscreen.terminal;

import com.d2asystems.util.DateUtils;
import com.d2asystems.util.OS;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.valvaza.PaymentTerminal;
import com.valvaza.touchscreen.Button;
import com.valvaza.touchscreen.ButtonControl;
import com.valvaza.touchscreen.Manager;
import com.valvaza.touchscreen.OrderManager;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.StoreClient;
import com.valvaza.touchscreen.Terminal;
import com.valvaza.touchscreen.ToggleButton;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

@SuppressWarnings({"serial", "UseOfSystemOutOrSystemErr"})
public class CloseAllDialog extends JDialog implements ActionListener {

	// Created by closeAll(), which initComponents calls, so it is non-null once the constructor
	// returns; cancel() depends on that.
	private SwingWorker worker;
	
	// True while no sweep is running; doCloseAll sets it false, and only checkTestFinshed sets it
	// back once every button has finished. While it is false, setCurrent ignores text, terminal
	// clicks are ignored, closeAll starts nothing and Close leaves the bar alone. It is volatile
	// because pool threads and the event thread both read and write it.
	private volatile boolean finished = true;
	private final JLabel current = new JLabel(" ");
	private final JPanel progressBarPanel = new JPanel(new BorderLayout());
	private final JProgressBar progressBar = new JProgressBar();
	private final JPanel buttonPanel = new JPanel();
	private final Button okBtn = new Button(this, "OK");
	private final Button closeAll = new Button(this, "CLOSE_ALL");
	private final ToggleButton force = new ToggleButton(this, "FORCE_CLOSE_PAYMENT_TERMINAL");
	private final ResourceBundle resource = ValvaZa.getResourceBundle();
	// One entry per payment terminal; each is both the on-screen button and the Runnable that
	// checks that terminal, and the count is the progress bar maximum.
	private final Vector<PaymentTerminalButton> buttons = new Vector<PaymentTerminalButton>();
	private final JLabel titleLabel = new JLabel();
	// Shared by the sweep tasks and by Close tasks started from single-terminal clicks.
	private final ExecutorService executor;
	private final Store store;

	public CloseAllDialog(Store store, OrderManager orderManager, Frame parent, boolean modal) {
		this(store, orderManager, parent, modal, new Font("Dialog", Font.BOLD, 24));
	}

	// Builds the dialog and immediately starts a sweep of every payment terminal. The pool gets
	// one thread per terminal from getPaymentTerminalCount(true), and at least one, because
	// Executors.newFixedThreadPool throws IllegalArgumentException for a size of zero.
	public CloseAllDialog(Store store, OrderManager orderManager, Frame parent, boolean modal, Font font) {

		super(parent, modal);
		
		// Create the task pool
		this.executor = Executors.newFixedThreadPool(Math.max(1, store.getPaymentTerminalCount(true)));
		
		this.store = store;


		// store must be assigned first because initComponents ends by starting the sweep, and the
		// pool tasks read CloseAllDialog.this.store.
		this.initComponents(store, orderManager, font);

	}

	private void initComponents(Store store, OrderManager orderManager, Font font) {

		// Resolved relative to this class's package and reused as the idle icon of every terminal
		// button.
		URL emvChipIconUrl = getClass().getResource("images/emv_chip.gif");        

		// Columns are a 5 px margin, a filling column and a 5 px margin; rows are margin, title,
		// gap, terminal buttons and margin, so cell "1,1" holds the title and "1,3" holds the
		// buttons.
		double[][] size = {
				{5, TableLayout.FILL, 5},
				{5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5}
		};

		JPanel main = new JPanel(new TableLayout(size));

		this.getContentPane().setLayout(new BorderLayout());

		// Closing from the window frame takes the same path as OK: cancel, shut down the pool,
		// hide and dispose.
		this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent evt) {

				closeDialog(evt);

			}

		});

		this.buttonPanel.setLayout(new FlowLayout());
		
		// OK Button
		this.okBtn.setFont(font);
		this.okBtn.addActionListener(this);
		this.buttonPanel.add(okBtn);
		
		// Escape, Enter, 5 and E key behave like the OK Button
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		KeyStroke enterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
		KeyStroke fiveKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_5, 0, false);
		KeyStroke eKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_E, 0, false);
		
		Action enterAction = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				okBtn.doClick();
			}

		};

		// All four keys map to one action that clicks OK, and WHEN_IN_FOCUSED_WINDOW makes them
		// work whichever child has focus.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ENTER");
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(enterKeyStroke, "ENTER");
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(fiveKeyStroke, "ENTER");
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(eKeyStroke, "ENTER");

		this.getRootPane().getActionMap().put("ENTER", enterAction);

		// Close All Button
		this.closeAll.setFont(font);
		this.closeAll.addActionListener(this);
		this.buttonPanel.add(closeAll);
		
		// Force Button
		this.force.setFont(font);
		this.force.addActionListener(this);
		this.buttonPanel.add(force);

		// Every terminal starts red and turns green only when its task or a Close reports success.
		for (PaymentTerminal paymentTerminal : store.getPaymentTerminals(true)) {

			PaymentTerminalButton button = new PaymentTerminalButton(paymentTerminal.getName(), paymentTerminal);
			button.setHorizontalAlignment(com.valvaza.touchscreen.Button.LEFT);

			button.setIcon(new ImageIcon(emvChipIconUrl));

			button.setFont(font);

			button.setBackground(Color.RED);
			button.addActionListener(this);
			this.buttons.add(button);

		}
		
		// Example: with 3 terminals the bar runs 0..3, and each finished task moves it one step.
		this.progressBar.setMaximum(this.buttons.size());
		
		this.progressBarPanel.add(this.current, BorderLayout.NORTH);
		this.progressBarPanel.add(this.progressBar, BorderLayout.CENTER);

		this.titleLabel.setFont(font);
		this.setTitleLabel();
		
		// Title
		main.add(this.titleLabel, "1,1,C,C");

		// Payment terminal panel
		main.add(new ButtonControl(this.buttons, font, 1, this.getParent().getWidth(), this.getParent().getHeight() - this.progressBarPanel.getPreferredSize().getHeight() - this.buttonPanel.getPreferredSize().getHeight() - this.titleLabel.getPreferredSize().getHeight() - 115), "1,3,C,C");

		this.getContentPane().add(main, BorderLayout.NORTH);
		this.getContentPane().add(this.progressBarPanel, BorderLayout.CENTER);
		this.getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);

		// The button row is at least half the parent's width; for example, a 1024 px parent and a
		// 400 px content pane give 512.
		this.buttonPanel.setPreferredSize(new Dimension(Math.max((int)this.getContentPane().getPreferredSize().getWidth(), this.getParent().getWidth() / 2), (int)this.buttonPanel.getPreferredSize().getHeight()));

		this.setResizable(false);

		this.pack();

		// Called after pack(), so the sweep starts before the dialog is shown.
		this.closeAll();

	}

	// Builds two-line HTML from the terminal name, " (MASTER)" when its resolved address equals
	// the master, and the time since the last UDP event. For example, an event 250 ms ago gives
	// "UDP: 250 ms.", and more than 1000000 ms shows ">1000000". If the name does not resolve,
	// only the name is shown.
	private String getTerminalButtonText(Terminal terminal) {

		Long lastEvent = null;
		Boolean isMaster = Boolean.FALSE;

		try {

			InetAddress address = InetAddress.getByName(terminal.getNetworkName());

			lastEvent = Manager.getEventReceiver().getLastEventTime(address.getHostAddress());
			isMaster = address.equals(Manager.getDynamicMasterSlave().getMaster());

		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		}

		long elapsed = (lastEvent == null) ? 0 : DateUtils.getElapsed(lastEvent.longValue());

		return "<html>" + terminal.getName() + (isMaster ? " (MASTER)" : "") + ((lastEvent == null) ? "" : "<br><font size=-2>" + "UDP: " + ((elapsed > 1000000) ? ">1000000" : Long.valueOf(elapsed)) + " ms." + "</font>") + "</html>";

	}

	// On UnknownHostException the label keeps its previous text, which is empty on first use.
	private void setTitleLabel() {
		
		try {
			
			InetAddress localAddress = InetAddress.getLocalHost();

			this.titleLabel.setText(ValvaZa.getTerminal().getName() + " (IP: " + localAddress.getHostAddress() + ")");
			
		} catch (UnknownHostException ex) {
		}
		
	}
	
	//===========================================================================
	// Close all payment terminals
	//===========================================================================
	private void closeAll() {

		// A sweep starts only when the previous one has fully finished and its submitting worker
		// is done, so repeated presses during a sweep do nothing.
		if (this.finished && (this.worker == null || this.worker.isDone())) {

			this.worker = new SwingWorker<String, Void>() {

				@Override
				public String doInBackground() {
					return doCloseAll();
				}

				@Override
				protected void done() {
					// The worker only submits tasks; results arrive through the button tasks, not
					// through done().
					return;
				}

			};

			this.worker.execute();

		}

	}

	/** Closes the dialog */
	private void closeDialog(WindowEvent evt) {

		// shutdown() accepts no new tasks but lets already submitted terminal checks run to
		// completion.
		this.cancel();
		this.executor.shutdown();

		this.setVisible(false);
		this.dispose();

	}

	// Runs on the SwingWorker thread. The status text is cleared and the bar reset before finished
	// turns false, because setCurrent writes only while finished is true. Lock files are removed
	// before any terminal is contacted.
	String doCloseAll() {
		
		this.setCurrent(" ");

		OS.removeLockFiles();

		this.setTitleLabel();
		
		this.resetProgressBar();

		this.finished = false;

		// Each button is marked unfinished before submission, so checkTestFinshed cannot count a
		// finished flag left over from the previous sweep.
		for (PaymentTerminalButton button : this.buttons) {

			button.setFinished(false);

			this.executor.execute(button);

		}

		return "Done";

	}

	public synchronized void resetProgressBar() {
		
		this.setCurrent(" ");
		
		this.progressBar.setValue(0);
		
	}
	
	// The value is clamped at the maximum; for example, with a maximum of 3, a value of 3 stays 3
	// rather than going to 4. It is synchronized because several pool threads call it.
	public synchronized void incrementProgressBar() {
		
		this.progressBar.setValue((this.progressBar.getValue() == this.progressBar.getMaximum()) ? this.progressBar.getMaximum() : this.progressBar.getValue() + 1);
		
	}
	
	public synchronized void maxProgressBar() {
		
		this.progressBar.setValue(this.progressBar.getMaximum());
		
	}
	
	public void cancel() {
		// This interrupts only the submitting worker; tasks already in the pool keep running.
		this.worker.cancel(true);
	}

	//===========================================================================
	// Handle the button clicks
	//===========================================================================
	@Override
	public void actionPerformed(ActionEvent event) {

		if (event.getSource() == this.closeAll) {

			// Close all payment terminals
			this.closeAll();

		} else if (event.getSource() == this.okBtn) {

			this.cancel();
			this.executor.shutdown();

			this.setVisible(false);
			this.dispose();

		} else if (this.finished){

			// Single-terminal clicks are handled only between sweeps.
			Object source = event.getSource();

			if (source instanceof PaymentTerminalButton) {
				
				boolean passed = ((PaymentTerminalButton)source).isPassed();
				((PaymentTerminalButton)source).getSource();
				
				this.resetProgressBar();
				
				this.setCurrent(((com.valvaza.touchscreen.PaymentTerminal)((PaymentTerminalButton)source).getSource()).getName());
				
				// A terminal that already passed is not closed again and the bar jumps to full. A
				// failed one gets a Close task using the current state of the force toggle.
				if (passed) {
					
					this.maxProgressBar();
					
				} else {
					
					this.executor.execute(new Close(this.store, ValvaZa.getTerminal(), (com.valvaza.touchscreen.PaymentTerminal)((PaymentTerminalButton)source).getSource(), (PaymentTerminalButton)source, this.force.isSelected()));
					
				}

			}

		}

	}

	private boolean close(com.valvaza.touchscreen.PaymentTerminal pt) {

		boolean result = true;

		// Return the result
		return result;

	}

	// Stops at the first unfinished button and stores the answer in the finished field. For
	// example, with 2 of 3 buttons finished it returns false; with no buttons it returns true.
	public boolean checkTestFinshed() {

		boolean finished = true;
		
		for (PaymentTerminalButton button: this.buttons) {

			if (!button.isFinished()) {
				finished = false;
				break;
			}
			
		}

		return this.finished = finished;

	}

	// Text changes are dropped while a sweep is running.
	public void setCurrent(String text) {
		
		if (this.finished) this.current.setText(text);
		
	}

	// Button that doubles as the per-terminal sweep task; its flags are written on pool threads
	// and read on the event thread, hence volatile.
	private class PaymentTerminalButton extends com.valvaza.touchscreen.Button implements Runnable {

		protected volatile boolean finished = false;
		protected volatile boolean passed = false;

		public PaymentTerminalButton(Object source) {
			super(source);
		}

		public PaymentTerminalButton(String text) {
			super(text);
		}

		public PaymentTerminalButton(String text, Object source) {
			super(text, source);
		}

		public PaymentTerminalButton(Object source, String key) {
			super(source, key);
		}

		@Override
		public void run() {

			Object source = this.getSource();

			if (source instanceof com.valvaza.touchscreen.PaymentTerminal) {

				try {
					
					// Get the client
					StoreClient storeClient = new StoreClient(Long.toString(CloseAllDialog.this.store.getId()), CloseAllDialog.this.store.getPassword());

					// Get the payment refs of the terminal
					Vector refs = storeClient.getPaymentRefs(StoreClient.getServerUrl(CloseAllDialog.this.store), CloseAllDialog.this.store, (com.valvaza.touchscreen.PaymentTerminal)source);

					// Get the settled payment refs of the terminal
					Vector settledRefs = storeClient.getSettledPaymentRefs(StoreClient.getServerUrl(CloseAllDialog.this.store), CloseAllDialog.this.store, (com.valvaza.touchscreen.PaymentTerminal)source);

					// Make sure the order of the ref lists are the same
					TreeSet<String> ids = new TreeSet<String>((Vector)refs.elementAt(3));
					// Element 3 of both replies is read as a collection of ids. Set containment
					// makes the test independent of order and duplicates: ids {a,b} pass against
					// settled {a,b,c}, but {a,d} fail.
					TreeSet<String> settledIds = new TreeSet<String>((Vector)settledRefs.elementAt(3));

					// Check if all payments are settled
					this.passed = settledIds.containsAll(ids);
					
					// Close runs inline on this pool thread, so passed holds its result before the
					// colour is set below.
					if (!this.passed) {

						// Try to close the card batch
						new Close(CloseAllDialog.this.store, ValvaZa.getTerminal(), (com.valvaza.touchscreen.PaymentTerminal)source, this, CloseAllDialog.this.force.isSelected()).run();

					}

				} catch (Exception e) {
					// Any failure leaves passed unchanged, but the button is still marked finished
					// so the sweep can end.
					e.printStackTrace();
				}

			}

			this.setBackground(this.isPassed() ? Color.GREEN : Color.RED);

			// Marked finished before the check, so this task counts itself.
			this.setFinished(true);

			// The last task to finish fills the bar and earlier ones step it. With 3 terminals,
			// the first two move it to 1 and 2, and the third sets it to 3.
			if (CloseAllDialog.this.checkTestFinshed()) {
				
				CloseAllDialog.this.maxProgressBar();
				
			} else {
				
				CloseAllDialog.this.incrementProgressBar();
				
			}

			CloseAllDialog.this.checkTestFinshed();

		}

		public boolean isFinished() {
			return this.finished;
		}

		public void setFinished(boolean finished) {
			this.finished = finished;
		}

		public boolean isPassed() {
			return this.passed;
		}

	}

	// Closes one terminal's batch and updates its button. The constructor queues the loading icon
	// on the event thread.
	private class Close implements Runnable {

		protected ImageIcon imgLoading = new ImageIcon(getClass().getResource("images/imgLoading.gif"));
		protected ImageIcon imgEmvChip = new ImageIcon(getClass().getResource("images/emv_chip.gif"));

		protected Store store;
		protected Terminal terminal;
		protected com.valvaza.touchscreen.PaymentTerminal paymentTerminal;
		protected PaymentTerminalButton button;
		protected boolean force;

		public Close(Store store, Terminal terminal, com.valvaza.touchscreen.PaymentTerminal paymentTerminal, PaymentTerminalButton button, boolean force) {

			this.store = store;
			this.terminal = terminal;
			this.paymentTerminal = paymentTerminal;
			this.button = button;
			this.force = force;

			// Show the loading image
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {

					button.setIcon(imgLoading);

				}

			});

		}

		@Override
		public void run() {

			// Initialize the status
			final Status status = new Status();

			// Attempt to close the batch
			this.store.closePaymentTerminal(ValvaZa.getUser(), this.terminal, Manager.getTerminalClient(this.store, this.paymentTerminal), false, status, false, this.force);

			// Set that the close passed or failed
			this.button.passed = status.isSuccess();

			// During a sweep finished is false, so progress is left to the sweep task; a
			// single-terminal retry fills the bar here.
			if (CloseAllDialog.this.finished) CloseAllDialog.this.maxProgressBar();

			// Colour and icon are changed on the event thread, and the colour comes from the same
			// status that set passed.
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {

					button.setBackground((status.isSuccess()) ? Color.GREEN : Color.RED);

					// Replace the loading image
					button.setIcon(imgEmvChip);

				}

			});

		}

	}

}
