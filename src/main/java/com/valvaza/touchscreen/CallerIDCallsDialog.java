package com.valvaza.touchscreen;

import com.d2asystems.device.CallData;
import com.d2asystems.util.DateUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

	/**
	 * Lists caller ID calls in a fixed-size dialog with up, cancel and down buttons. Releasing the
	 * mouse on a row closes the dialog, and the selected row stays readable through getCallData
	 * afterwards. A one-second timer repaints the rows so the elapsed times keep moving.
	 */
	public class CallerIDCallsDialog extends javax.swing.JDialog
	implements ActionListener {
 
	    private JPanel buttonPanel;
	    private Font font = null;
	    private Button cancelBtn = new Button(this, "CANCEL");
	    private Button upBtn = new Button(this);
	    private Button downBtn = new Button(this);
	    private JScrollPane callsView = new JScrollPane();
	    private Table callsTable = null;
	    private Timer timer = null;
	    private double maxWidth = 0;


	    /** Creates new dialog listing the specified calls */
	    public CallerIDCallsDialog(java.awt.Frame parent, boolean modal,
	    		TreeSet<CallData> list, double maxWidth) {
	        // The default font is the bold 24 point "Dialog" font.
	        this(parent, modal, new Font("Dialog", Font.BOLD, 24), list, maxWidth);
	    }

	    public CallerIDCallsDialog(java.awt.Frame parent, boolean modal,
	    		Font font, TreeSet<CallData> list, double maxWidth) {
	        super(parent, modal);
	        initComponents(font, list, maxWidth);
	    }

	    private void initComponents(Font font, TreeSet<CallData> list, double maxWidth) {
	        // Get the vertical scroll bar to determine it preferred width
	        JScrollBar scrollBar = callsView.getVerticalScrollBar();
	        // Store the font
	        this.font = font;
	        // This must be set before getTable runs, because initColumns reads this field rather
	        // than the width passed to getTable.
	        this.maxWidth = maxWidth;
	        // Instantiate the components
	        buttonPanel = new JPanel();
	        // The width passed in is maxWidth less the vertical scroll bar's preferred width. For
	        // example, 800 with a 17 px bar gives 783.
	        callsTable = getTable(list, font, getFontMetrics(font),
	        		(int)maxWidth - (int)Math.round(scrollBar.getPreferredSize().getWidth()), true);
	        // Select the scrollable view for the calls
	        callsView.setViewportView(callsTable);
	        // Single selection lets getCallData return at most one call.
	        callsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        // Close the dialog once a call is selected
	        MouseListener ml = new MouseAdapter() {
	        	// The dialog closes on release rather than press, so the row selected by the press
	        	// is in place when the caller reads getCallData.
	        	public void mouseReleased(MouseEvent e) {
	        		handleCellSelection(e);
	    		}
	        };
	        callsTable.addMouseListener(ml);
	        // The width is fixed at maxWidth and the content's preferred height is kept. The
	        // minimum equals the preferred size so the layout cannot shrink the list.
	        callsView.setPreferredSize(new Dimension((int) maxWidth, callsView.getPreferredSize().height));
	        callsView.setMinimumSize(callsView.getPreferredSize());

	        getContentPane().setLayout(new java.awt.BorderLayout());

	        addWindowListener(new java.awt.event.WindowAdapter() {
	            public void windowClosing(java.awt.event.WindowEvent evt) {
	                closeDialog(evt);
	            }
	        });

	        getContentPane().add(callsView, java.awt.BorderLayout.CENTER);

	        buttonPanel.setLayout(new java.awt.FlowLayout());

	        upBtn.setIcon(
	        		new ImageIcon(this.getClass().getResource("images/arrow_up.gif")));
	        upBtn.setFont(font);
	        upBtn.addActionListener(this);
	        buttonPanel.add(upBtn);

	        cancelBtn.setFont(font);
	        cancelBtn.addActionListener(this);
	        buttonPanel.add(cancelBtn);

	        downBtn.setIcon(
	        		new ImageIcon(this.getClass().getResource("images/arrow_down.gif")));
	        downBtn.setFont(font);
	        downBtn.addActionListener(this);
	        buttonPanel.add(downBtn);

	        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

	        // Not resizable, so pack() fixes the size once from the preferred sizes set above.
	        setResizable(false);
	        pack();
	        
	        // Initialize the timer
	        timer = new Timer(1000, this);
	        // Start the timer to trigger every second
	        timer.start();
	    }
	    
	    private void closeDialog(java.awt.event.WindowEvent evt) {
	        setVisible(false);
	        dispose();
	    }

	    /**
	     * Column widths depend on the content, so every data change re-runs initColumns. The null
	     * check covers calls made before initComponents has built the table.
	     */
	    public void setData(TreeSet<CallData> list) {
	    	if (callsTable != null) {
	    		((CallsTableModel) callsTable.getModel()).setData(list);
				initColumns(callsTable);
	    	}
	    }

		public CallData getCallData() {
			CallData ret = null;
			// Returns null when no row is selected.
			int rowIndex = callsTable.getSelectedRow();
			// Only continue if a cell was selected
			if (rowIndex != -1) {
				ret = (CallData)((CallsTableModel)callsTable.getModel()).getSourceAt(rowIndex);
			}
			return ret;
		}

		public void handleCellSelection(MouseEvent e) {
			setVisible(false);
			dispose();
		}
	    
	    public void actionPerformed(ActionEvent evt) {
	    	Object obj = evt.getSource();
	    	if (obj instanceof Timer) {
	    		// The refresh is skipped when there are no rows. Otherwise it re-reads every cell,
	    		// which recomputes the elapsed column.
	    		SwingUtilities.invokeLater(new Runnable() {
					public void run() {
			            CallsTableModel model = (CallsTableModel) callsTable.getModel();
			            if (model.getRowCount() > 0) {
			            	model.fireTableRowsUpdated(0, model.getRowCount() - 1);
			            }
			        }
	    		});
	    		
	    	}
	    	else if (obj instanceof Button) {
		    	if (obj == upBtn) {
		    		// The up and down buttons scroll the viewport and leave the selection
		    		// unchanged.
		    		callsTable.scrollUp(callsView.getViewport());
		    	}
		    	else if (obj == downBtn) {
		    		callsTable.scrollDown(callsView.getViewport());
		    	}
		    	else if (obj == cancelBtn) {
		            setVisible(false);
		            dispose();    		
		    	}
	    	}
	    }

	    private Table getTable(TreeSet<CallData> list, Font font, FontMetrics metrics,
	    		int maxWidth, boolean orderByTable) {
	        CallsTableModel model = new CallsTableModel(list);
	        Table table = new Table(model);
	        TableColumn column = null;
	        Component comp = null;
	        int headerWidth = 0;
	        int cellWidth = 0;
	        int remainingCellWidth = maxWidth;
	        int minButtonHeight = Configuration.getMinButtonHeight();
	        TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();

	        // Set up the table row height and font
	        table.setFont(font);
	        // The row height is 1.1 times the font height, but never below the configured minimum
	        // button height. For example, a 28 px font gives (int)30.8 = 30, which is raised to 40
	        // if that is the minimum.
	        table.setRowHeight(Math.max((int)(metrics.getHeight() * 1.1), minButtonHeight));
	        initColumns(table);
			return table;
	    }

		/**
		 * Columns 0, 1, 2 and 4 are sized to the wider of header + 6 and the widest cell + filler.
		 * Column 3 (Name) gets what is left of maxWidth. With no rows, every width is left
		 * unchanged.
		 */
		private void initColumns(Table table) {
	        CallsTableModel model = (CallsTableModel) table.getModel();
	        TableColumn column = null;
	        Component comp = null;
	        int headerWidth = 0;
	        int cellWidth = 0;
	        int remainingCellWidth = (int)maxWidth;
	        TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
			if (model.getRowCount() != 0) {

				// Size every column except the name column to its content,
				// then give the name column the remaining space
				for (int col = 0; col < model.getColumnCount(); col++) {
		        	cellWidth = 0;
		        	column = table.getColumnModel().getColumn(col);
		        	if (col != 3) {
				        // Determine the filler to pad the column        				        
				        int filler = 0;
			        	// set the first column to display an icon
			        	if (col == 0) {
			        		column.setCellRenderer(new CallsRenderer(SwingConstants.CENTER));
			        		// pad the icon column
			        		filler = 20;
			        	}
			        	else {
			        		column.setCellRenderer(new CallsRenderer(SwingConstants.LEFT));
			        		filler = 4;
			        	}
			        	// Find the max length in characters of the header and set it to the width
						comp = headerRenderer.getTableCellRendererComponent(null,
				        		column.getHeaderValue(), false, false, 0, col);
						// Get the max column header text width
						headerWidth = comp.getPreferredSize().width;
			            for (int row = 0; row < model.getRowCount(); row++) {
				    		// Only the preferred width is used, so the row passed to the renderer
				    		// does not matter.
				    		comp = table.getCellRenderer(row, col).getTableCellRendererComponent(
				    				table, model.getValueAt(row, col), false, false, 0, col);
					        // Get the max cell text width
					        cellWidth = Math.max(comp.getPreferredSize().width + filler, cellWidth);
			            }
			            // Determine actual width of the column. This is the max of headerWidth
			            // and the cell width plus padding
			            cellWidth = Math.max(headerWidth + 6, cellWidth);
		            	// Only half the filler is charged against the name column. For example, a
		            	// 64 px column with filler 4 takes 62 px from the remainder.
		            	remainingCellWidth = remainingCellWidth - (cellWidth - (filler / 2));
		            	column.setPreferredWidth(cellWidth);
		    		}
		        	// The name column is justified left; its width is set after the loop
		        	else {
		        		column.setCellRenderer(new CallsRenderer(SwingConstants.LEFT));
		        	}
				}
	        	// This runs after the loop so that every other column has already been subtracted
	        	// from the remainder.
	        	column = table.getColumnModel().getColumn(3);
		        column.setPreferredWidth(remainingCellWidth);
			}
		}

		/** Stops the refresh timer.
	     */
	    @Override
		public void dispose() {
	    	if (timer != null) {
	    		timer.stop();
	    	}
	    	super.dispose();
		}

		/**
		 * Holds the calls in a Vector, in the TreeSet's iteration order, so row indexes map
		 * straight to CallData objects.
		 */
		public class CallsTableModel extends AbstractTableModel {
	        protected Vector callDataRecs = new Vector();

	        public CallsTableModel(TreeSet<CallData> list) {
	            setData(list);
	        }

	        /**
	         * The old rows are cleared before the copy, so the model never mixes old and new
	         * calls.
	         */
	        public void setData(TreeSet<CallData> list) {
	        	Iterator iter = list.iterator();
	        	callDataRecs.clear();
	        	while (iter.hasNext()) {
	        		callDataRecs.addElement(iter.next());
	        	}
	        	// Fire data has changed
		        fireTableDataChanged();	        	
	        }
	        
			/**
			 * Five columns: icon, line, phone, name, elapsed. initColumns treats index 0 as the
			 * icon column and index 3 as the name column, so all three places must stay in step.
			 */
			public int getColumnCount() {
				return 5;
			}

			public int getRowCount() {
				return callDataRecs.size();
			}
			
			public Object getSourceAt(int rowIndex) {
				return callDataRecs.elementAt(rowIndex);
			}

			public Object getValueAt(int rowIndex, int columnIndex) {
				Object obj = null;
				CallData callData = (CallData) callDataRecs.elementAt(rowIndex);
				switch (columnIndex) {
					case 0:
						// Processed calls show a checkmark and all others a blank image, so every
						// row's icon takes the same space.
						URL iconUrl = getClass().getResource("images/" +
						(callData.isProcessed() ? "checkmark.gif" : "blank.gif"));
						ImageIcon icon = new ImageIcon(iconUrl);
						// Give the icon an empty description
						icon.setDescription("");
						obj = icon;
						break;
					case 1:
						obj = String.valueOf(callData.getLineNum());
						break;
					case 2:
						obj = String.valueOf(callData.getPhone());
						break;
					case 3:
						obj = String.valueOf(callData.getName());
						break;
					case 4:
						// This is recomputed on every repaint, and the one-second timer drives
						// those repaints.
						obj = DateUtils.formatElapsed(callData.getElapsed(), true, false);
						break;
				}
				return obj;
			}
			
			public String getColumnName(int columnIndex) {
				String columnName = "";
				switch (columnIndex) {
					case 0:
						columnName = "";
						break;
					case 1:
						columnName = "Line Number";
						break;
					case 2:
						columnName = "Phone Number";
						break;
					case 3:
						columnName = "Name";
						break;
					case 4:
						columnName = "Elapsed";
						break;
				}
				return columnName;
			}
	    }

		/**
		 * Renders call cells with the given horizontal alignment. Rows can be
		 * given their own background color.
		 */
	    public class CallsRenderer extends DefaultTableCellRenderer {
	    	
			protected Color defaultColor = null;
			protected Color color = null;
			protected int alignment = SwingConstants.LEFT;
			/**
			 * Row colors are keyed by view row index. Boxed Integer keys of equal value match
			 * through equals.
			 */
			protected Hashtable rowColors = new Hashtable();
	    	
	    	public CallsRenderer(int alignment) {
				super();
				this.alignment = alignment;
			}

			/**
	    	 * @param color
	    	 */
			public CallsRenderer(int alignment, Color color) {
				// The background in place before the color is applied is kept as defaultColor.
				// setOpaque(true) lets the background actually paint.
				this(alignment);
				
				// Store the default cell color
				this.defaultColor = getBackground();
				// Store the color for the cell when not selected
				this.color = color;
				// Set the current color
				setBackground(color);
				setOpaque(true);
			}

			public Color getColor(int row) {
				return (Color) rowColors.get(new Integer(row));			
			}
			
			public void setColor(int row, Color color) {
				rowColors.put(new Integer(row), color);
			}

			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {
				// Get the apppropriate component to render the value
				Component comp = super.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);
				// Get the color set for this row (if any)
				Color rowColor = getColor(row);
				
				CallsTableModel model = (CallsTableModel) table.getModel();
				
				// Set the border on the component to no focus. This insures there
				// is no border around the cell that has focus.
				setBorder(noFocusBorder);
				
				// Priority of the background: the selection color first, then a row color if one
				// is set, then the table background.
				if (comp instanceof JLabel) {
					((JLabel) comp).setHorizontalAlignment(alignment);
				}
				
				// If the cell is selected, then set the selection color
				if (isSelected) {
					comp.setBackground(table.getSelectionBackground());				
				}
				else {
					// If a color has been set for the row then use it
					if (rowColor != null) {
						comp.setBackground(rowColor);
					}
					else {
						comp.setBackground(table.getBackground());
					}
				}

		        // The icon is not cleared for other values. Only column 0 holds icons, and it has
		        // its own renderer instance.
		        if (value instanceof Icon) {
		            setIcon((Icon)value);
		        }

				return comp;
			}
		}

	}
