package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.valvaza.MainSelection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A NeotecManager receives ActivityEvents. For the handled activity it will
 * generate a "Factura.txt" receipt file and spawn a separate process to run
 * the Neotec program.
 */
public class NeotecManager implements ActivityListener
{
	// Constants:

	/** The name of the receipt file. */
    public static final String FILENAME = "Factura.txt";
    
    // Store objects:

    /** The local Store. */
    protected Store store = null;

    /** The local Terminal. */
    protected Terminal terminal = null;

    /** An executor for single threaded thread. */
    protected ExecutorService executor = Executors.newSingleThreadExecutor();
    
    // Attributes:

    /** A debug flag. */
    protected boolean debug = false;

    // Constructor:

    /** Create a new NeotecManager with Store and Terminal information. */
    public NeotecManager(Store store, Terminal terminal)
    {
    	// Set properties.
    	this.store = store;
    	this.terminal = terminal;
    }

    // Modifiers:

    /** Set the debug flag. */
    public void setDebug(boolean debug)
    {
    	this.debug = debug;
    }

    /** Determine if the debug flag is set. */
    public boolean isDebug()
    {
    	return debug;
    }

    // Generate content:

    /** Generate the content for the receipt. */
    public StringBuilder generateContent(ActivityEvent event) throws IOException
    {
    	// Create a new StringBuilder to write to the receipt.
    	StringBuilder sb = new StringBuilder();

    	// Write receipt line items based on Event information.
    	if(event.getSource() instanceof CustomerOrder)
    	{
    		// Get the CustomerOrder from the source.
    		CustomerOrder order = (CustomerOrder)event.getSource();

    		// Collect payment information.
    		long discountTotal = order.getDiscountTotal();
    		// Tip and gratuity go out as a single combined amount.
    		long tip = order.getTip() + order.getGratuity();
    		long cash = order.getAmountPaid(1);
    		long check = order.getAmountPaid(6);
    		long credit = order.getAmountPaid(2);
    		long debit = order.getAmountPaid(3);
    		long coupon = order.getAmountPaid(5);
    		// Everything paid that is not in payment types 1, 6, 2, 3 or 5 lands in this one
    		// field. For example, 5000 paid with 2000 cash and 2500 credit leaves 500 here.
    		long other = order.getAmountPaid() - cash - check - credit - debit - coupon;
    		
    		// The leading record flag depends on the order type.
    		if(order.getType() == -9) sb.append("3||");
    		else sb.append("1||");

    		// Append the receipt prefix.
    		sb.append("1");
    		// The receipt is pipe-delimited and fields are found by position. Each separator is
    		// written even when its amount is skipped, so a zero amount leaves an empty field
    		// rather than "0".
    		sb.append("||||||");
    		sb.append("001");
    		sb.append("||");
    		sb.append(order.getTerminal().getNumberString());// Pay station number
    		sb.append("||");
    		sb.append(order.getExtOrderId());// Transaction number
    		sb.append("||||");

    		// Write the digits of the first footer line to the receipt.
    		sb.append(Formatter.parseNumbersOnly(store.getParam("RECEIPT_FOOTER_LINE_1")));
    		sb.append("||||");

    		// Write any Discounts to the receipt.
    		if(discountTotal != 0) sb.append(Formatter.formatAmount(discountTotal));
    		sb.append("||||");
    		
    		// Write any Tips or Gratuities to the receipt.
    		if(tip != 0) sb.append(Formatter.formatAmount(tip));
    		sb.append("||||0||");
    		
    		// Write any Payments to the receipt. 
    		if(cash != 0) sb.append(Formatter.formatAmount(cash));
    		sb.append("||");
    		if(check != 0) sb.append(Formatter.formatAmount(check));
    		sb.append("||");
    		if(credit != 0) sb.append(Formatter.formatAmount(credit));
    		sb.append("||");
    		if(debit != 0) sb.append(Formatter.formatAmount(debit));
    		sb.append("||||");
    		if(coupon != 0) sb.append(Formatter.formatAmount(coupon));
    		sb.append("||");
    		if(other != 0) sb.append(Formatter.formatAmount(other));
    		sb.append("||||||||||");
    		sb.append("\n");// new line

    		// Write the ActiveSelections to the receipt.
    		Iterator<MainSelection> iter = order.getActiveSelections().iterator();
    		while(iter.hasNext())
    		{
    			// Get next ActiveSelection.
    			MainSelection selection = iter.next();
    			long comp = selection.getComplimentaryAmount();

    			sb.append("1||");
    			// Quantity with three decimal places.
    			sb.append(selection.getQuantity());
    			// ".000" is appended to the quantity's string form, so 2 becomes "2.000".
    			sb.append(".000");
    			sb.append("||");
    			sb.append(selection.getName());
    			sb.append("||");
    			// Price per unit
    			sb.append(Formatter.formatAmount(selection.getCharge()));
    			sb.append("||");
    			// Tax percentage, padded to four digits.
    			sb.append(Formatter.lpad(Long.toString(selection.getTaxPercentage()), '0', 4));
    			sb.append("\n");
    			
    			// If the selection was complimentary, write one more record.
    			if(comp != 0)
    			{
    				// Write a VOID line.
    				sb.append("3||");
    				sb.append("1||");
    				sb.append(selection.getName());
    				sb.append("||");
    				sb.append(Formatter.formatAmount(comp));
    				sb.append("||0000");
    				sb.append("\n");
    			}
    		}
    	}
		if(debug) System.out.println(sb.toString());

    	// Return a StringBuilder containing the receipt info.
    	return sb;
    }

    /** Generate the receipt file. */
    public void generateFile(StringBuilder sb) throws IOException
    {
    	OutputStream out = null;

    	try
    	{
	    	// Open a FileOutputStream to the Neotec directory.
	    	String path = Configuration.getParam(terminal, store, "NEOTEC_PATH");
	    	// Ensures a separator between directory and file name, so "C:\neotec" becomes
	    	// "C:\neotec\Factura.txt".
	    	if(!path.endsWith(File.separator)) path += File.separator;
	    	// Opening the stream truncates any existing file, so each receipt replaces the
	    	// previous one.
	    	out = new FileOutputStream(path + FILENAME);

	    	// Write the StringBuilder to the file.
	    	out.write(sb.toString().getBytes());
	    	out.flush();
    	}
    	finally
    	{
    		// A failure on close is only printed. An exception already thrown by the write still
    		// propagates.
    		if(out != null)
    		{
    			try
    			{
    				out.close();
    			}
    			catch(Exception ex)
    			{
    				ex.printStackTrace();
    			}
    		}
    	}
    }

    // Email:

    /** Send an exception notification email. */
    private void sendExceptionEmail(String subject, String body, Exception e)
    {
		StringWriter exceptionData = new StringWriter();
		e.printStackTrace(new PrintWriter(exceptionData));
		Manager.getEmailManager().addEmail(
				Configuration.getExceptionEmail(), "", "", subject,
				body + "\n" + "\n" + exceptionData.toString());
    }
    
    // ActivityListener methods:

    /** Handle a new ActivityEvent. */
    @Override
	public void fireActivity(ActivityEvent event)
	{
    	// Check the Activity type, only generate for activity 12.
    	if(event.getActivity() == 12)
    	{
    		try
    		{
	    		// Generate the receipt from the Event.
    			final StringBuilder sb = generateContent(event);
	    		
		    	// The content is built on the caller's thread and the builder is not touched
		    	// again. The single-thread executor runs the file write and program launch of one
		    	// receipt before starting the next.
		    	executor.execute(new Runnable()
		    	{
					@Override
					public void run()
					{
			    		try
			    		{
			    			// Write the receipt file.
			    	    	generateFile(sb);
	
			    	    	// Launch the Neotec program.
			    	    	Process process = new ProcessBuilder(Configuration.getParam(terminal, store, "NEOTEC_EXE").trim().split("\\s+"))
			    	    			.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			    	    	process.getOutputStream().close();
			    		}
			    		catch(IOException e)
			    		{
			    			// Send an exception email if there was an exception.
			    			sendExceptionEmail("NeotecManager.generateFile error: " + e.getMessage(), sb.toString(), e);
			    		}
					}
		    	});
    		}
    		catch(IOException e)
    		{
    			// Print a StackTrace to console output.
    			e.printStackTrace();
    		}
    	}
	}
}
