/*
 * Paints a scaled diagram of a power system onto a Graphics2D. The diagram shows utility and
 * bypass inputs, a grid of module slots, an STS block, a load gauge, a battery, status bars and a
 * next-page button. Layout_Low_Draw recomputes every position, loads the shared images once and
 * paints the fixed frame, boxes and channels. Layout_High_Draw then paints readings, moving flow
 * dashes and alternating alarm images over that layer, using the positions and images the first
 * method left in static fields. Both methods read live state from Variables and mautil. The three
 * mouse methods track a hit box around the next-page button and set flags that Layout_High_Draw
 * and DemoSurface read.
 */
package manager2;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.net.URL;

/**
 * Every field is static, so all instances share the images, positions, blink phase and button
 * state; the instance itself is passed as the component for MediaTracker and as the observer for
 * each drawImage call.
 */
public class LayoutMPSystem extends LayoutBase {
	/**
	 * Each resource is looked up relative to the DemoSurface class.
	 */
	static URL sts_on1_url = DemoSurface.class.getResource("images/mp/sts_on1.gif");
	/**
	 * Each Image field stays null until the first Layout_Low_Draw loads all of them together, and
	 * both draw methods test moduleImage for null to tell whether that load has happened yet.
	 */
	static Image stson1Image = null; 
	static URL sts_on2_url = DemoSurface.class.getResource("images/mp/sts_on2.gif");
	static Image stson2Image = null; 
	static URL sts_off_url = DemoSurface.class.getResource("images/mp/sts_off.gif");
	static Image stsoffImage = null; 
	static URL sts_red_url = DemoSurface.class.getResource("images/mp/sts_red.gif");
	static Image stsredImage = null; 
	static URL sts_gray_url = DemoSurface.class.getResource("images/mp/sts_gray.gif");
	static Image stsgrayImage = null; 
	static URL acline_url = DemoSurface.class.getResource("images/mp/new_ac.gif");
	static Image aclineImage = null;
	static URL acline_url2 = DemoSurface.class.getResource("images/mp/new_ac_red.gif");
	static Image aclineImage2 = null; 
	static URL acline_url3 = DemoSurface.class.getResource("images/mp/new_ac_gray.gif");
	static Image aclineImage3 = null; 
	static URL module_url = DemoSurface.class.getResource("images/mp/new_module.gif");	
	static Image moduleImage = null;
	static URL module_url2 = DemoSurface.class.getResource("images/mp/new_module_red.gif");	
	static Image moduleredImage = null;
	static URL module_url3 = DemoSurface.class.getResource("images/mp/new_module_gray.gif");
	static Image modulegrayImage = null; 
	static URL module_url4 = DemoSurface.class.getResource("images/mp/new_module_yellow.gif");	
	static Image moduleyellowImage = null;
	static URL load_url = DemoSurface.class.getResource("images/mp/new_load.gif");
	static Image loadImage = null; 
	static URL load2_url = DemoSurface.class.getResource("images/mp/new_load_red.gif");
	static Image loadImage2 = null; 
	static URL load3_url = DemoSurface.class.getResource("images/mp/new_load_gray.gif");	
	static Image loadImage3 = null;
	static URL load_yellow_url = DemoSurface.class.getResource("images/mp/new_load_yellow.gif");
	static Image loadyellowImage = null;
	static URL battery_url = DemoSurface.class.getResource("images/mp/new_batt.gif");
	static Image batteryImage = null; 
	static URL battery_red_url = DemoSurface.class.getResource("images/mp/new_batt_red.gif");
	static Image batteryredImage = null; 
	static URL battery_yellow_url = DemoSurface.class.getResource("images/mp/new_batt_yellow.gif");
	static Image batteryyellowImage = null; 
    static URL battery_white_url = DemoSurface.class.getResource("images/mp/new_batt_gray.gif");
	static Image batterywhiteImage = null; 
	static URL next_url = DemoSurface.class.getResource("images/mp/next.gif");
	static Image nextImage = null; 
	static URL sysbar_url = DemoSurface.class.getResource("images/mp/sysbar.jpg");
	static Image sysbarImage = null; 
	
	/**
	 * Base layout coordinates in unscaled units; they never change, and calculatePosition passes
	 * each through xRateValue or yRateValue and stores the result in the matching non-final field
	 * below.
	 */
	final static int c_upsGroupx = 190;
	final static int c_upsGroupy = 82;
	final static int c_aclineGroupx = 70;
	final static int c_aclineGroupy = 120;
	final static int c_loadGroupx = 473;
	final static int c_loadGroupy = 116;
	final static int c_bypassGroupx = 70;
	final static int c_bypassGroupy = 276;
	final static int c_batteryGroupx = 206;
	final static int c_batteryGroupy = 192;
	final static int c_stsGroupx = 348;
	final static int c_stsGroupy = 123;
	final static int c_messageGroupx = 6; 
	final static int c_messageGroupy = 325; 
	final static int c_sysStatusy = 5;
	final static int c_messageUPSx = 0; 
	final static int c_messageUPSy = 50; 
	final static int c_messageACLINEx = 20; 
	final static int c_messageACLINEy = 94; 
	final static int c_messageOutputx = 421; 
	final static int c_messageOutputy = 90; 
	final static int c_messageLOADx = 520; 
	final static int c_messageLOADy = 143; 
	final static int c_messageBATTERYx = 164; 
	final static int c_messageBATTERYy = 248;
	final static int c_status_label_x = 82;
	final static int c_status_label_y = 26;
	final static int c_status_value_x = 550;
	final static int c_input_data_x = 17;
	final static int c_input_data_y = 81;
	final static int c_bps_data_y = 231;
	final static int c_upsStatusx = 20;
	final static int c_upsStatusy = 24;
	
	/**
	 * Live positions used for drawing; they start equal to the base values and are overwritten on
	 * every calculatePosition call, so Layout_High_Draw, which never calls it, draws at whatever
	 * the last Layout_Low_Draw computed.
	 */
	static int upsGroupx = c_upsGroupx;
	static int upsGroupy = c_upsGroupy;
	static int aclineGroupx = c_aclineGroupx;
	static int aclineGroupy = c_aclineGroupy;
	static int loadGroupx = c_loadGroupx;
	static int loadGroupy = c_loadGroupy;
	static int bypassGroupx = c_bypassGroupx;
	static int bypassGroupy = c_bypassGroupy;
	static int batteryGroupx = c_batteryGroupx;
	static int batteryGroupy = c_batteryGroupy;
	static int stsGroupx = c_stsGroupx;
	static int stsGroupy = c_stsGroupy;
	static int messageGroupx = c_messageGroupx;
	static int messageGroupy = c_messageGroupy;
	static int sysStatusy = c_sysStatusy;
	static int messageUPSx = c_messageUPSx;
	static int messageUPSy = c_messageUPSy;
	static int messageACLINEx = c_messageACLINEx;
	static int messageACLINEy = c_messageACLINEy;
	static int messageOutputx = c_messageOutputx;
	static int messageOutputy =c_messageOutputy;
	static int messageLOADx = c_messageLOADx;
	static int messageLOADy = c_messageLOADy;
	static int messageBATTERYx = c_messageBATTERYx;
	static int messageBATTERYy = c_messageBATTERYy;
	static int status_label_x = c_status_label_x;
	static int status_label_y = c_status_label_y;
	static int status_value_x = c_status_value_x;
	static int input_data_x = c_input_data_x;
	static int input_data_y = c_input_data_y;
	static int bps_data_y = c_bps_data_y;
	static int upsStatusx = c_upsStatusx;
	static int upsStatusy = c_upsStatusy;

	
	/**
	 * Image sizes passed to drawImage; calculatePosition replaces each with xRateValue or
	 * yRateValue of the same base number.
	 */
	private static int batteryWidth = 55;
	private static  int batteryHeight = 37;
	private static int ACWidth = 55;
	private static int ACHeight = 26;
	private static int loadWidth = 41;
	private static int loadHeight = 145;
	private static int moduleWidth = 38;
	private static int moduleHeight = 17;
	private static int STSWidth = 48;
	private static int STSHeight = 37;
	
	/**
	 * sysbarHeight sets the height at which drawSystemBarCommon stretches the bar image.
	 */
	private static int sysbarWidth = 700;
	private static int sysbarHeight = 32;
	
	/**
	 * Size of the next-page arrow, recomputed in calculatePosition.
	 */
	protected static int nextImageWidth = 20;
	protected static  int nextImageHeight = 20;
	
	/**
	 * Hit box of the next-page button, tested with strict inequalities by the three mouse methods;
	 * all four stay 0 until calculatePosition runs, and with zero width no point can fall inside.
	 */
	public static int nextButtonx = 0;
	public static int nextButtony = 0;
	public static int nextButtonWidth = 0;
	public static int nextButtonHeight = 0;
	
	/**
	 * Counts Layout_High_Draw calls; its parity picks the blink phase, and every fifth value makes
	 * drawInformationBarCommon build a new status page.
	 */
	static int repaintCount = 0;
	/**
	 * Index into Variables.upsStatusArray of the first entry shown on the next status page; it
	 * persists between calls so the pages rotate.
	 */
	static int multi_status_index = 0;
	/**
	 * Set by Layout_Low_Draw so the next drawInformationBarCommon call rebuilds the status text
	 * even when repaintCount is not a multiple of five.
	 */
	static boolean redrawStatus = false;
	/**
	 * STSCurrentflag and STSBypassCurrentflag record whether flow into the STS block was drawn in
	 * this Layout_High_Draw call from the module side or the bypass side; the output section and
	 * the STS image choice read them later in the same call.
	 */
	static boolean STSCurrentflag = false;
	static boolean STSBypassCurrentflag = false;
	/**
	 * True once output flow and readings were drawn; when false, Layout_High_Draw writes zero
	 * readings and an empty gauge instead.
	 */
	static boolean outputflag = false;
	
	/**
	 * Toggled between 0 and 1 by each completed click on the next-page button.
	 */
	public static int Layout_Page_Index = 0;
	/**
	 * Set to 1 by a press inside the button and cleared on every release; a release counts as a
	 * click only while it is 1.
	 */
	public static int button_page_press = 0;
	/**
	 * show_mousehand holds whether the pointer is over the button, and mouseStatusChanged marks
	 * that this changed so Layout_High_Draw sets the cursor once and clears the mark.
	 */
	public static int show_mousehand = 0;
	public static int mouseStatusChanged = 0;
	
	 /**
	  * Paints the fixed layer and has to run before Layout_High_Draw: it rebuilds positions, loads
	  * images on first use and draws the module frame and slots, the input, bypass, load and
	  * battery images in their steady states, the gauge boxes, the connecting channels, the
	  * titles, the system bar and the next-page button. Any part that alternates in some state is
	  * left out here for that state and painted by Layout_High_Draw. It returns the g2 it was
	  * given.
	  */
	 Graphics2D Layout_Low_Draw(int dpWidth, int dpHeight, Graphics2D g2) {
		
		// Positions are refreshed first because every coordinate below reads the static fields
		// this call rewrites.
		calculatePosition(dpWidth, dpHeight);
		
		// The returned value bounds the slot loops at iMaxUPSModule + 2 slots, and a value of 6
		// selects the full-height frame with four rows of two.
		int iMaxUPSModule = mautil.magetDataInt(
				Manager2.osName,
				776,
				Manager2.selPortIndex,
				Manager2.ViewBuffer);
		
		Font font1 = mautil.cclSetFont(0, 0, fontSize);//normal
	    g2.setFont(font1);
	    
	    // Runs once per class, on the first call; later calls and other instances reuse the static
	    // images.
	    if (moduleImage == null) {	    	
	    		moduleImage = getToolkit().getImage( module_url );
	    		moduleredImage = getToolkit().getImage( module_url2 );
	    		modulegrayImage = getToolkit().getImage( module_url3 );
	    		moduleyellowImage = getToolkit().getImage( module_url4 );
	    		stson1Image = getToolkit().getImage( sts_on1_url );
	    		stson2Image = getToolkit().getImage( sts_on2_url );
	    		stsoffImage = getToolkit().getImage( sts_off_url );
	    		stsredImage = getToolkit().getImage(sts_red_url);
	    		stsgrayImage = getToolkit().getImage(sts_gray_url);
	    		aclineImage = getToolkit().getImage(acline_url);
	    		aclineImage2 = getToolkit().getImage(acline_url2);
	    		aclineImage3 = getToolkit().getImage(acline_url3);
	    		loadImage = getToolkit().getImage(load_url);
	    		loadImage2 = getToolkit().getImage(load2_url);
	    		loadImage3 = getToolkit().getImage(load3_url);
	    		loadyellowImage = getToolkit().getImage(load_yellow_url);
	    		batteryImage = getToolkit().getImage(battery_url);
	    		batterywhiteImage = getToolkit().getImage(battery_white_url);
	    		batteryredImage = getToolkit().getImage(battery_red_url);
	    		batteryyellowImage = getToolkit().getImage(battery_yellow_url);
	    		nextImage	 = getToolkit().getImage(next_url);
	    		sysbarImage	 = getToolkit().getImage(sysbar_url);
																
		        // Each image gets its own tracker ID and the waits run in ID order, so this call
		        // blocks until every image has finished loading or failed; an exception during the
		        // waits is caught and drawing goes on.
		        try {
		        	MediaTracker tracker = new MediaTracker(this);
		        	tracker.addImage(moduleImage, 0);
		        	tracker.addImage(moduleredImage, 1);
		        	tracker.addImage(modulegrayImage, 2);
		        	tracker.addImage(moduleyellowImage, 3);
		        	tracker.addImage(aclineImage, 4);
		        	tracker.addImage(aclineImage2, 5);
		        	tracker.addImage(aclineImage3, 6);
		        	tracker.addImage(loadImage, 7);
		        	tracker.addImage(loadImage2, 8);
		        	tracker.addImage(loadImage3, 9);
		        	tracker.addImage(loadyellowImage, 10);
		        	tracker.addImage(batteryImage, 11);
		        	tracker.addImage(batteryredImage, 12);
		        	tracker.addImage(batteryyellowImage, 13);
		        	tracker.addImage(batterywhiteImage, 14);	        	
		        	tracker.addImage(stsoffImage, 15);
		        	tracker.addImage(stson2Image, 16);
		        	tracker.addImage(stson1Image, 17);
		        	tracker.addImage(stsredImage, 18);
		        	tracker.addImage(stsgrayImage, 19);
		        	tracker.addImage(nextImage, 20);
		        	tracker.addImage(sysbarImage, 21);
		        	tracker.waitForID(0);
		        	tracker.waitForID(1);
		        	tracker.waitForID(2);
		        	tracker.waitForID(3);
		        	tracker.waitForID(4);
		        	tracker.waitForID(5);
		        	tracker.waitForID(6);
		        	tracker.waitForID(7);
		        	tracker.waitForID(8);
		        	tracker.waitForID(9);
		        	tracker.waitForID(10);		        	
		        	tracker.waitForID(11);
		        	tracker.waitForID(12);
		        	tracker.waitForID(13);
		        	tracker.waitForID(14);		        	
		        	tracker.waitForID(15);			        	
		        	tracker.waitForID(16);		        	
		        	tracker.waitForID(17);		        	
		        	tracker.waitForID(18);		        	
		        	tracker.waitForID(19);	
		        	tracker.waitForID(20);	
		        	tracker.waitForID(21);
		        } catch (Exception e) {
		        }
	    	}
	    		    
	   if (moduleImage != null) {		  	    
		   	// For input status 2 no frame or slots are drawn here; Layout_High_Draw paints the
		   	// frame in alternating colours on every call instead.
		   	if (Variables.InputStatusData != 2) {
		   		
		   		// With 6 the frame covers the full 85 by 90 area; otherwise it starts 20 units
		   		// lower and is 69 tall, leaving the top row out. The paired black lines at the
		   		// bottom and right edges form a two-pixel shadow.
		   		if (iMaxUPSModule == 6){
		   			g2.setColor(Color.white);
	    			g2.fillRect(upsGroupx, upsGroupy, xRateValue(85), yRateValue(90));
					
					Color color1 = new Color(69,89,77);		
					g2.setColor(color1);		
					g2.drawRect(upsGroupx, upsGroupy, xRateValue(85), yRateValue(90));
					
					g2.setColor(Color.black);
					g2.drawLine(upsGroupx + xRateValue(2), upsGroupy + yRateValue(90), upsGroupx + xRateValue(87), upsGroupy +yRateValue(90));
					g2.drawLine(upsGroupx + xRateValue(2), upsGroupy + yRateValue(91), upsGroupx + xRateValue(87), upsGroupy +yRateValue(91));
					g2.drawLine(upsGroupx + xRateValue(86), upsGroupy + yRateValue(2), upsGroupx + xRateValue(86), upsGroupy +yRateValue(91));
					g2.drawLine(upsGroupx + xRateValue(87), upsGroupy + yRateValue(2), upsGroupx + xRateValue(87), upsGroupy +yRateValue(91));
		   			
		   		}
		   		else {
		   			g2.setColor(Color.white);
	    			g2.fillRect(upsGroupx, upsGroupy+yRateValue(20), xRateValue(85), yRateValue(69));			
					
					Color color1 = new Color(69,89,77);		
					g2.setColor(color1);		
					g2.drawRect(upsGroupx, upsGroupy+yRateValue(20), xRateValue(85), yRateValue(69));
					
					g2.setColor(Color.black);
					g2.drawLine(upsGroupx + xRateValue(2), upsGroupy + yRateValue(90), upsGroupx + xRateValue(87), upsGroupy +yRateValue(90));
					g2.drawLine(upsGroupx + xRateValue(2), upsGroupy + yRateValue(91), upsGroupx + xRateValue(87), upsGroupy +yRateValue(91));
					g2.drawLine(upsGroupx + xRateValue(86), upsGroupy + yRateValue(23), upsGroupx + xRateValue(86), upsGroupy +yRateValue(91));
					g2.drawLine(upsGroupx + xRateValue(87), upsGroupy + yRateValue(23), upsGroupx + xRateValue(87), upsGroupy +yRateValue(91));
		   		}

				// Slots run two per row: i % 2 picks the column and i / 2 the row. With the rate
				// helpers returning their argument and iMaxUPSModule 4, slot 3 lands at x 4 + 41 =
				// 45 and y 26 + 22 = 48 from the frame corner; with any other count the rows begin
				// at y 5.
				int i=0,x,y;
				for (i = 0; i < iMaxUPSModule+2; i++){
					x = xRateValue(4)+i%2*xRateValue(41);
					if (iMaxUPSModule == 4){
						y = yRateValue(26)+i/2*yRateValue(22);
					}
					else{
						y = yRateValue(5)+i/2*yRateValue(22);
					}
					// Status -1 marks an empty slot, drawn gray here and given no label later.
					if (Variables.moduleStatus[i] == -1) {
						g2.drawImage(modulegrayImage, upsGroupx+x, upsGroupy+y, moduleWidth, moduleHeight,this);
					}
					else if (Variables.moduleType[i] == 0 ||
							Variables.moduleType[i] == 1 ) {
						// The normal image is skipped for exactly the statuses that
						// Layout_High_Draw alternates for these types (6, 4, 2, 0, 9 and 1), so
						// those slots show only the alternating images; the two status lists have
						// to stay in step.
						if ((Variables.moduleStatus[i] != 6) &&
							(Variables.moduleStatus[i] != 4) &&
							(Variables.moduleStatus[i] != 2) &&
							(Variables.moduleStatus[i] != 0) &&
							(Variables.moduleStatus[i] != 9) &&
							(Variables.moduleStatus[i] != 1)) {
							g2.drawImage(moduleImage, upsGroupx+x, upsGroupy+y, moduleWidth, moduleHeight,this);
						}
					}
					else if (Variables.moduleType[i] == 2 ) {
						// For type 2 the skipped statuses are 6, 11, 0, 9 and 1, matching the
						// statuses Layout_High_Draw alternates for chargers.
						if ((Variables.moduleStatus[i] != 6) &&
							(Variables.moduleStatus[i] != 11) &&
							(Variables.moduleStatus[i] != 0) &&
							(Variables.moduleStatus[i] != 9) &&
							(Variables.moduleStatus[i] != 1)) {
							g2.drawImage(moduleImage, upsGroupx+x, upsGroupy+y, moduleWidth, moduleHeight,this);
						}
					}
				}
		   	}
		   	
		   	// Input status 4, bypass status 17, load status 9 or 12 and battery status 6 or 7 each
		   	// leave their image out here, because Layout_High_Draw alternates two images for those
		   	// states.
		   	if(Variables.InputStatusData != 4){
		   		g2.drawImage(aclineImage, aclineGroupx, aclineGroupy, ACWidth, ACHeight,this);
		   	}
		   	if(Variables.bypassStatusData != 17) {		   		
		   		g2.drawImage(aclineImage, bypassGroupx, bypassGroupy, ACWidth, ACHeight,this);
		   	}
		   	
		   	g2.setColor(Color.white);
		   	Color color1 = new Color(69,89,77);		
			g2.setColor(color1);	
			if(Variables.loadStatusData != 9 && Variables.loadStatusData != 12) {
				g2.drawImage(loadImage, loadGroupx, loadGroupy, loadWidth, loadHeight,this);
			}
			
			if (Variables.batteryStatusData != 6 && Variables.batteryStatusData != 7){
				g2.drawImage(batteryImage, batteryGroupx, batteryGroupy, batteryWidth, batteryHeight,this);
			}
			
	   }
	   
	   // The message panel spans the full width with a two-line bevel; the calls after it draw
	   // one-pixel white boxes behind each reading that Layout_High_Draw writes.
	   DrawGroup(g2,messageGroupx,messageGroupy,dpWidth,yRateValue(34),2,0,1,Color.white);
	   
	   // The input boxes at y 81 to 141 and the bypass boxes at 231 to 291 are 20 apart to match
	   // the reading rows at messageACLINEy 94 plus multiples of 20, so the baseline 94 falls
	   // inside the 81 to 96 box.
	   DrawGroup(g2,xRateValue(17),yRateValue(81),xRateValue(40),yRateValue(15),1,0,1,Color.white); 
	   DrawGroup(g2,xRateValue(17),yRateValue(101),xRateValue(40),yRateValue(15),1,0,1,Color.white);
	   DrawGroup(g2,xRateValue(17),yRateValue(121),xRateValue(40),yRateValue(15),1,0,1,Color.white); 
	   DrawGroup(g2,xRateValue(17),yRateValue(141),xRateValue(40),yRateValue(15),1,0,1,Color.white); 
	   DrawGroup(g2,xRateValue(17),yRateValue(231),xRateValue(40),yRateValue(15),1,0,1,Color.white);
	   DrawGroup(g2,xRateValue(17),yRateValue(251),xRateValue(40),yRateValue(15),1,0,1,Color.white); 
	   DrawGroup(g2,xRateValue(17),yRateValue(271),xRateValue(40),yRateValue(15),1,0,1,Color.white); 
	   DrawGroup(g2,xRateValue(17),yRateValue(291),xRateValue(40),yRateValue(15),1,0,1,Color.white); 
	   
	   /* Only single phase has no Vt and current of S */
	   if(getOutputPhase() != 1)
	   {
		   // These are the first two output voltage rows (boxes at 77 and 97), the S and T current
		   // rows (195 and 215) and the S and T load rows (150 and 170); in single phase the R
		   // voltage moves to the 117 row and nothing is written in these.
		   DrawGroup(g2,xRateValue(418),yRateValue(77),xRateValue(40),yRateValue(15),1,0,1,Color.white);	   
		   DrawGroup(g2,xRateValue(418),yRateValue(97),xRateValue(40),yRateValue(15),1,0,1,Color.white);
		   DrawGroup(g2,xRateValue(418),yRateValue(195),xRateValue(40),yRateValue(15),1,0,1,Color.white);
		   DrawGroup(g2,xRateValue(418),yRateValue(215),xRateValue(40),yRateValue(15),1,0,1,Color.white);	   
		   DrawGroup(g2,xRateValue(517),yRateValue(150),xRateValue(100),yRateValue(15),1,0,1,Color.white); 
		   DrawGroup(g2,xRateValue(517),yRateValue(170),xRateValue(100),yRateValue(15),1,0,1,Color.white); 
	   }
	   // Boxes used in every phase mode: the 117 voltage row, frequency at 155, R current at 175,
	   // R load at 130, the load percentage at 473, 270 and the two battery voltage boxes at y
	   // 256.
	   DrawGroup(g2,xRateValue(418),yRateValue(117),xRateValue(40),yRateValue(15),1,0,1,Color.white); 
	   DrawGroup(g2,xRateValue(418),yRateValue(155),xRateValue(40),yRateValue(15),1,0,1,Color.white);	
	   DrawGroup(g2,xRateValue(418),yRateValue(175),xRateValue(40),yRateValue(15),1,0,1,Color.white);
	   DrawGroup(g2,xRateValue(517),yRateValue(130),xRateValue(100),yRateValue(15),1,0,1,Color.white); 
	   DrawGroup(g2,xRateValue(473),yRateValue(270),xRateValue(40),yRateValue(15),1,0,1,Color.white);	
	   DrawGroup(g2,xRateValue(153),yRateValue(256),xRateValue(63),yRateValue(15),1,0,1,Color.white);	
	   DrawGroup(g2,xRateValue(225),yRateValue(256),xRateValue(63),yRateValue(15),1,0,1,Color.white);		   
	   	   
	   // White fills form the channels between components, each 7 units thick; the dark lines
	   // drawn next sit one unit outside them. The input channel, for example, fills y +10 to +16
	   // and is edged at +9 and +17, and the flow dashes at +12, 3 tall, stay inside.
	   g2.setColor(Color.white);
	   // Each channel spans the gap between components: the input image at 70 plus its width of 55
	   // ends at 125, so the channel to the module frame at 190 is 65 long.
	   g2.fillRect(aclineGroupx+xRateValue(55), aclineGroupy+yRateValue(10), upsGroupx - aclineGroupx-xRateValue(55), yRateValue(7));
	   g2.fillRect(upsGroupx+xRateValue(88), aclineGroupy+yRateValue(10), stsGroupx - upsGroupx - xRateValue(88), yRateValue(7));
	   g2.fillRect(stsGroupx+xRateValue(48), stsGroupy+yRateValue(16), loadGroupx - stsGroupx - xRateValue(48), yRateValue(7));
	   g2.fillRect(bypassGroupx+xRateValue(55), bypassGroupy+yRateValue(10), stsGroupx - bypassGroupx - xRateValue(70), yRateValue(7));
	   // These fills form the riser from the bypass channel up to the STS block at stsGroupx - 15
	   // and the vertical channel from below the module frame down to the battery.
	   g2.fillRect(stsGroupx-xRateValue(15), stsGroupy+yRateValue(23), xRateValue(15), yRateValue(7));
	   g2.fillRect(stsGroupx-xRateValue(15), stsGroupy+yRateValue(23), xRateValue(7), bypassGroupy - stsGroupy - yRateValue(6));
	   g2.fillRect(batteryGroupx+xRateValue(23), upsGroupy+yRateValue(92), xRateValue(7), batteryGroupy - upsGroupy -yRateValue(88));
	   
	   Color color1 = new Color(40,41,39);		
		g2.setColor(color1);	
		g2.drawLine(aclineGroupx+xRateValue(55), aclineGroupy+yRateValue(9), upsGroupx, aclineGroupy+yRateValue(9));
		g2.drawLine(aclineGroupx+xRateValue(55), aclineGroupy+yRateValue(17), upsGroupx, aclineGroupy+yRateValue(17));
		g2.drawLine(upsGroupx+xRateValue(87), aclineGroupy+yRateValue(9), stsGroupx, aclineGroupy+yRateValue(9));
		g2.drawLine(upsGroupx+xRateValue(87), aclineGroupy+yRateValue(17), stsGroupx, aclineGroupy+yRateValue(17));
		g2.drawLine(stsGroupx+xRateValue(48), stsGroupy+yRateValue(15), loadGroupx, stsGroupy+yRateValue(15));
		g2.drawLine(stsGroupx+xRateValue(48), stsGroupy+yRateValue(23), loadGroupx, stsGroupy+yRateValue(23));
		g2.drawLine(bypassGroupx+xRateValue(55), bypassGroupy+yRateValue(9), stsGroupx-xRateValue(15), bypassGroupy+yRateValue(9));
		g2.drawLine(bypassGroupx+xRateValue(55), bypassGroupy+yRateValue(17), stsGroupx-xRateValue(7), bypassGroupy+yRateValue(17));
		g2.drawLine(stsGroupx-xRateValue(15), stsGroupy+yRateValue(22), stsGroupx, stsGroupy+yRateValue(22));
		g2.drawLine(stsGroupx-xRateValue(7), stsGroupy+yRateValue(30), stsGroupx, stsGroupy+yRateValue(30));
		g2.drawLine(stsGroupx-xRateValue(15), stsGroupy+yRateValue(23), stsGroupx-xRateValue(15), bypassGroupy+yRateValue(8));
		g2.drawLine(stsGroupx-xRateValue(7), stsGroupy+yRateValue(31), stsGroupx-xRateValue(7), bypassGroupy+yRateValue(16));
		g2.drawLine(batteryGroupx+xRateValue(22), upsGroupy+yRateValue(92), batteryGroupx+xRateValue(22), batteryGroupy+yRateValue(3));
		g2.drawLine(batteryGroupx+xRateValue(30), upsGroupy+yRateValue(92), batteryGroupx+xRateValue(30), batteryGroupy+yRateValue(3));
		
		// Titles are centred over their images: the offset is half of image width minus text
		// width, so a 35-wide title over the 55-wide input image starts 10 in from its left edge,
		// 10 units above the image top.
		FontMetrics metrics = g2.getFontMetrics();
		font1 = g2.getFont();
		
		int tmpInt = metrics.stringWidth(Variables.Main1String);
		g2.drawString(Variables.Main1String, aclineGroupx+(xRateValue(55)-tmpInt)/2, aclineGroupy-yRateValue(10));
		
		tmpInt = metrics.stringWidth(Variables.Main2String);
		g2.drawString(Variables.Main2String, bypassGroupx+(xRateValue(55)-tmpInt)/2, bypassGroupy-yRateValue(10));
		
		tmpInt = metrics.stringWidth("STS");
		g2.drawString("STS", stsGroupx+(xRateValue(48)-tmpInt)/2, stsGroupy-yRateValue(10));
		
		tmpInt = metrics.stringWidth(Variables.OutputLoad);
		g2.drawString(Variables.OutputLoad, loadGroupx+(xRateValue(41)-tmpInt)/2, loadGroupy-yRateValue(10));
		
		// The battery time text sits 15 units left of the battery message origin, above the
		// voltage boxes.
		g2.drawString(Variables.batteryRemainTime,messageBATTERYx-xRateValue(15),messageBATTERYy);
		
		// Drawn after the channels and titles, so the system bar covers anything it overlaps near
		// the top.
		drawSystemBarCommon(dpWidth, dpHeight, g2);
		
		g2.setColor(Manager2.color_general);
		// The arrow is drawn at nextButtonx, 14 units above the status baseline, with the resource
		// caption just to its right.
		g2.drawImage(nextImage, nextButtonx, upsStatusy-yRateValue(14), nextImageWidth, nextImageHeight, this);	  
		g2.drawString(mautil.magetResourceMsg("MainLayoutNextPage"), nextButtonx+xRateValue(10)+nextImageWidth, upsStatusy);
		// Makes the next drawInformationBarCommon call build the status text at once, whatever
		// repaintCount is.
		redrawStatus = true;
		
		return g2;
	}
	 
	 /**
	  * Paints the live layer over the fixed one: event lines, information bar, readings, moving
	  * flow dashes, the STS image and every image that alternates between calls. It relies on
	  * Layout_Low_Draw for positions and images, returns before painting anything while the images
	  * are not loaded, and advances repaintCount at its end.
	  */
	 Graphics2D Layout_High_Draw(int dpWidth, int dpHeight, Graphics2D g2) {
		// A testStatus of 5 turns the flow colour red, stops the input and charging flows and
		// enables the vertical flow between module frame and battery.
		int testStatus = mautil.magetUPSInfoInt(Manager2.osName, 601,
				Manager2.selPortIndex, Manager2.selUPSIndex, -1, Manager2.ViewBuffer);
		int iMaxUPSModule = mautil.magetDataInt(Manager2.osName, 776,
				Manager2.selPortIndex, Manager2.ViewBuffer);
		boolean hasUPSModule = false;
		boolean hasCHGModule = false;
		boolean hasCHGRunning = false;
		int i = 0;
		// One pass over the slots classifies what is installed: types 0 and 1 count as UPS
		// modules, type 2 as a charger, and a type 2 at status 10 as a running charger; slots with
		// status -1 are ignored.
		for( i = 0 ; i < iMaxUPSModule+2; i++){
			if(Variables.moduleStatus[i]!= -1){
				if(	Variables.moduleType[i] == 2){
					hasCHGModule = true;
					if (Variables.moduleStatus[i]== 10){
						hasCHGRunning = true;
					}
				}
				if(	Variables.moduleType[i] == 0){
					hasUPSModule = true;
				}
				if(	Variables.moduleType[i] == 1){
					hasUPSModule = true;
				}
			}
		}
		
		Font font1 = mautil.cclSetFont(0, 0, fontSize);//normal
	    g2.setFont(font1);
	    FontMetrics  metrics = g2.getFontMetrics();	    
	    
	    // The slot scan above has already run, but nothing is painted until Layout_Low_Draw has
	    // loaded the images.
	    if (moduleImage == null) {			        												
		   	return g2;
		}
	   
	   // Eight entries, one per slot, so the slot loops need iMaxUPSModule + 2 to stay at most 8.
	   // Each call starts them at 0, and an entry becomes 1 when that slot's yellow image is
	   // drawn, turning its label black.
	   int moduleLabelColor[] = {0, 0, 0, 0, 0, 0, 0, 0,};
	   // The second event line goes above the first: the first at message panel y + 29, the second
	   // at y + 15.
	   g2.setColor(getLastEventColor(Variables.LastEvent1_1Data));
	   g2.drawString(Variables.LastEvent1_1String, messageGroupx+xRateValue(6), messageGroupy+yRateValue(29));
	   
	   g2.setColor(getLastEventColor(Variables.LastEvent2_1Data));	   
	   g2.drawString(Variables.LastEvent2_1String, messageGroupx+xRateValue(6), messageGroupy+yRateValue(15));
	  
	   // Drawn before the readings, and it leaves the colour set to Manager2.color_general, which
	   // the readings below use.
	   drawInformationBarCommon(dpWidth, dpHeight, g2);
	   	   
	   // Three input voltages and the frequency go on rows 20 apart from messageACLINEy, and the
	   // bypass values repeat the pattern 150 lower, landing in the boxes at 81 to 141 and 231 to
	   // 291.
	   g2.drawString(getInVR()+"V", messageACLINEx, messageACLINEy);
	   g2.drawString(getInVS()+"V", messageACLINEx, messageACLINEy+yRateValue(20));
	   g2.drawString(getInVT()+"V", messageACLINEx, messageACLINEy+yRateValue(20)*2);
	   g2.drawString(getInF()+"Hz", messageACLINEx, messageACLINEy+yRateValue(20)*3);
	   
	   g2.drawString(Variables.InputBpsVoltStringR+"V", messageACLINEx, messageACLINEy+yRateValue(150));
	   g2.drawString(Variables.InputBpsVoltStringS+"V", messageACLINEx, messageACLINEy+yRateValue(20)+yRateValue(150));
	   g2.drawString(Variables.InputBpsVoltStringT+"V", messageACLINEx, messageACLINEy+yRateValue(20)*2+yRateValue(150));
	   g2.drawString(Variables.InputBpsFreqString+"Hz",messageACLINEx, messageACLINEy+yRateValue(20)*3+yRateValue(150));
	   	   
	   // Battery time goes 80 units right of the battery origin; the positive and negative
	   // voltages go one row lower at the origin and 70 to its right, inside the two boxes at y
	   // 256.
	   g2.drawString(getBatTime(),messageBATTERYx+xRateValue(80),messageBATTERYy);
	   String tmpString = "+"+Variables.BatteryPosVoltDataString;
	   tmpString += "V";
	   g2.drawString(tmpString,messageBATTERYx, messageBATTERYy+yRateValue(20));
	   
	   tmpString = "-"+Variables.BatteryNegVoltDataString;
	   tmpString +="V";
	   g2.drawString(tmpString,messageBATTERYx+xRateValue(70), messageBATTERYy+yRateValue(20));
	   
	   int status_i = 3;
	   int status_o = 0;
	   status_i = Variables.InputStatusData;
	   status_o = Variables.OutputStatusData;
		
	   // Every dash below is green unless input status 4, output status 13, 14 or 16 or testStatus
	   // 5 holds, in which case it is red.
	   Color color1;
	   if ( (status_i != 4) &&
		(status_o != 13) &&
		(status_o != 14) && 
		(status_o != 16) && 
		(testStatus != 5) ){
		   color1 = new Color(0,146,64);
	   }
	   else{
		   color1 = Color.red;
	   }
	 // Flow and output readings are drawn only when input status is not 2 and Variables.bNoModule
	 // is false. When this block is skipped, STSCurrentflag, STSBypassCurrentflag and outputflag
	 // keep their values from the previous call, except that input status 2 clears outputflag
	 // further down.
	 if ((status_i != 2) && ( Variables.bNoModule == false )) {
		 	g2.setColor(color1);
		 	// animated current flow from the utility input to the UPS group
			if ((testStatus != 5) && (status_i == 3) && (hasUPSModule || hasCHGModule)) {
				// Ten dashes 10 units apart slide along the input channel; Layout6.cclarrow2 is
				// added to each x, so a change in it between calls moves the whole train. A dash
				// is drawn only between the input image's right edge and the module frame's left
				// edge, trimmed at both ends.
				for(i=0; i<10;i++){
					int dashX = aclineGroupx+xRateValue(30)+xRateValue(i*10+Layout6.cclarrow2);
					int dashY = aclineGroupy+yRateValue(12);
					int dashWidth = xRateValue(6);
					if (dashX+dashWidth >= aclineGroupx+ACWidth ){
						if (dashX < aclineGroupx+ACWidth){
							// Leaves only the part of the dash past the AC image edge. For
							// example, with dashX = edge - 2 and a 6-unit dash, 4 units are drawn
							// starting at the edge.
							dashWidth = dashX + xRateValue(6)-(aclineGroupx+ACWidth);
							dashX = aclineGroupx+ACWidth;
						}
						// A dash that starts past the module frame is dropped, and one that
						// straddles it is cut to end at upsGroupx.
						if (dashX <= upsGroupx){
							if (dashX+dashWidth > upsGroupx ){
								dashWidth = upsGroupx-dashX;
							}
							g2.fillRect(dashX,dashY,dashWidth, yRateValue(3));
						}
					}
				}
			}
			// Vertical flow between the module frame and the battery, for system status 4 or 5 or
			// testStatus 5 with a UPS module present. The offset is subtracted from y here but
			// added in the charging loop below, so the two trains move in opposite directions
			// along the same channel.
			if ( ((Variables.sysStatusData == 4) ||	
				  (Variables.sysStatusData == 5) || 
				  (testStatus == 5)) && (hasUPSModule)) {
				for(i=0; i<10;i++){
					int dashX = upsGroupx+xRateValue(41);
					// Dashes start 66 below the frame top but appear only between the frame bottom
					// at +92 and 4 units into the battery image, clipped like the horizontal
					// trains.
					int dashY = upsGroupy+yRateValue(66)+yRateValue(i*10-Layout6.cclarrow2);

					int dashHeight = yRateValue(6);
					if((dashY+dashHeight) >= (upsGroupy+yRateValue(92))){
						if (dashY < upsGroupy+yRateValue(92) ){
							dashHeight = dashY + yRateValue(6)-(upsGroupy+yRateValue(92));
							dashY = upsGroupy+yRateValue(92);
						}						
						if (dashY <= batteryGroupy+yRateValue(4)) {
							if (dashY+dashHeight > batteryGroupy+yRateValue(4) ){
								dashHeight = batteryGroupy+yRateValue(4)-dashY;
							}
							g2.fillRect(dashX,dashY,xRateValue(3), dashHeight);
						}
					}
				}
			}
			// Charging flow uses the same channel with five dashes and needs a charger at status
			// 10, input status 3 and a testStatus other than 5.
			if ( (status_i == 3) && (testStatus != 5) &&
					(hasCHGRunning)){
					for(i=0; i<5;i++){
						int dashX = upsGroupx+xRateValue(41);
						int dashY = upsGroupy+yRateValue(66)+yRateValue(i*10+Layout6.cclarrow2);

						int dashHeight = yRateValue(6);
						if((dashY+dashHeight) >= (upsGroupy+yRateValue(92))){
							if (dashY < upsGroupy+yRateValue(92) ){
								dashHeight = dashY + yRateValue(6)-(upsGroupy+yRateValue(92));
								dashY = upsGroupy+yRateValue(92);
							}
							if (dashY <= batteryGroupy+yRateValue(4)) {
								if (dashY+dashHeight > batteryGroupy+yRateValue(4) ){
									dashHeight = batteryGroupy+yRateValue(4)-dashY;
								}
								g2.fillRect(dashX,dashY,xRateValue(3), dashHeight);
							}
						}
					}
				}
			// Cleared before each check so the STS image and output section see only this call's
			// result.
			STSCurrentflag = false;
			
			// Flow from the module frame to the STS block needs master status 3, 4, 5 or 7, STS
			// status 3 or 7 and a Variables.UPSModuleNO above 0.
			if (((Variables.upsMasterStatusData == 4) || 
				(Variables.upsMasterStatusData == 5) ||
				(Variables.upsMasterStatusData == 3) ||
				(Variables.upsMasterStatusData == 7)) &&
				((Variables.stsStatusData == 3) || 
				 (Variables.stsStatusData == 7))&& 
				 (Variables.UPSModuleNO > 0)){
				int dashX;
				int dashY;
				int dashWidth;
				for (i = 0; i < 10; i++) {
					// Starts 70 units into the frame and is drawn only between the frame's right
					// shadow at +88 and the STS block's left edge.
					dashX = upsGroupx+xRateValue(70)+xRateValue(i * 10 + Layout6.cclarrow2);
					dashY = aclineGroupy+yRateValue(12);
					dashWidth = xRateValue(6);
					if (dashX + dashWidth >= upsGroupx+xRateValue(88)) {
							if (dashX < upsGroupx+xRateValue(88)) {
								dashWidth = dashX + xRateValue(6)
										- (upsGroupx+xRateValue(88));
								dashX = upsGroupx+xRateValue(88);
							}
							if (dashX <= stsGroupx) {
								if (dashX + dashWidth > stsGroupx) {
										dashWidth = stsGroupx- dashX;
								}
								g2.fillRect(dashX, dashY, dashWidth, yRateValue(3));
							}
					}
				}
				STSCurrentflag = true;
			}
			
			STSBypassCurrentflag = false;
			
			// Bypass flow, for STS status 2 or 8 unless bypass status is 17, has three parts: 25
			// dashes along the bypass channel up to stsGroupx - 9, 20 dashes up the riser at
			// stsGroupx - 12 between the STS block and the bypass line, and 5 dashes across the
			// short stub into the STS block.
			if ((Variables.bypassStatusData != 17) &&
					((Variables.stsStatusData == 2) ||
					 (Variables.stsStatusData == 8)))  {				
				int dashX, dashWidth;
				int dashY, dashHeight;
				
				for (i = 0; i < 25; i++) {
					// Starts 30 units into the bypass image and is drawn from its right edge at
					// +55 to stsGroupx - 9, between the riser lines at -15 and -7.
					dashX = bypassGroupx+xRateValue(30)+xRateValue(i * 10 + Layout6.cclarrow2);
					dashY = bypassGroupy+yRateValue(12);
					dashWidth = xRateValue(6);
					if (dashX + dashWidth >= bypassGroupx+xRateValue(55)) {
							if (dashX < bypassGroupx+xRateValue(55)) {
								dashWidth = dashX + xRateValue(6)
										-(bypassGroupx+xRateValue(55));
								dashX = bypassGroupx+xRateValue(55);
							}
							if (dashX <= stsGroupx-xRateValue(9)) {
								if (dashX + dashWidth > stsGroupx-xRateValue(9)) {
										dashWidth = stsGroupx-xRateValue(9) - dashX;
								}
								g2.fillRect(dashX, dashY, dashWidth, yRateValue(3));
							}
					}
				}
				
				for (i = 0; i < 20; i++) {
					dashX = stsGroupx-xRateValue(12);
					// Each dash is drawn only between 25 below the STS top and 14 below the bypass
					// top, where the riser meets the bypass channel.
					dashY = stsGroupy+yRateValue(9)+yRateValue(i * 10 - Layout6.cclarrow2);					
					dashHeight = yRateValue(6);				
										
					if ((dashY + dashHeight) >= (stsGroupy+yRateValue(25))){
							if (dashY < stsGroupy+yRateValue(25)) {
								dashHeight = (dashY + yRateValue(6))-(stsGroupy+yRateValue(25));
								dashY = stsGroupy+yRateValue(25);
							}
							
							if (dashY <= bypassGroupy+yRateValue(14)) {
								if (dashY + dashHeight > bypassGroupy+yRateValue(14)) {
										dashHeight = bypassGroupy+yRateValue(14) - dashY;
								}
								g2.fillRect(dashX, dashY, xRateValue(3), dashHeight);
							}
					}
				}
				
				for (i = 0; i < 5; i++) {											
					// The stub dashes run at STS y + 25, inside the stub lines at +22 and +30,
					// from the riser at stsGroupx - 12 to the STS edge.
					dashX = stsGroupx-xRateValue(20)+xRateValue(i * 10 + Layout6.cclarrow2);
					dashY = stsGroupy+yRateValue(25);														
					dashWidth = xRateValue(6);
						
					if ((dashX + dashWidth) >= (stsGroupx-xRateValue(12))){
							if (dashX < stsGroupx-xRateValue(12)) {
								dashWidth = dashX + xRateValue(6)
								- (stsGroupx-xRateValue(12));
								dashX = stsGroupx-xRateValue(12);
							}
							
							if (dashX <= stsGroupx) {
								if (dashX + dashWidth > stsGroupx) {
										dashWidth = stsGroupx-dashX;
								}
								g2.fillRect(dashX, dashY, dashWidth, yRateValue(3));
							}
					}
				}
				
				STSBypassCurrentflag = true;
			}
			outputflag = false;
			// Output flow and readings need STS status 2, 3, 7 or 8 and flow drawn into the STS
			// block in this call from either side, which is why the two flags are set first.
			if (((Variables.stsStatusData == 3) ||
				 (Variables.stsStatusData == 2) ||
				 (Variables.stsStatusData == 8)||
				 (Variables.stsStatusData == 7)) &&
				 ((STSBypassCurrentflag) || (STSCurrentflag))){
	
				int dashX;
				int dashY;
				int dashWidth;
				
				// Output dashes start 30 units into the STS block and are drawn only from its
				// right edge at +48 to the load image, at y + 18 inside the channel edged at +15
				// and +23.
				for (i = 0; i < 10; i++) {
					dashX = stsGroupx+xRateValue(30)+xRateValue(i * 10 + Layout6.cclarrow2);
					dashY = stsGroupy+yRateValue(18);
					dashWidth = xRateValue(6);
					if (dashX + dashWidth >= stsGroupx+xRateValue(48)) {
							if (dashX < stsGroupx+xRateValue(48)) {
								dashWidth = dashX + xRateValue(6)
										- (stsGroupx+xRateValue(48));
								dashX = stsGroupx+xRateValue(48);
							}
							if (dashX <= loadGroupx) {
								if (dashX + dashWidth > loadGroupx) {
										dashWidth = loadGroupx - dashX;
								}
								g2.fillRect(dashX, dashY, dashWidth, yRateValue(3));
							}
					}
				}
				
				outputflag = true;
				
				g2.setColor(Color.black);
				// Single phase writes only the R voltage, on the third row (+40) whose box is
				// drawn in every mode, then frequency and R current. Three phase fills three
				// voltage and three current rows; current rows sit at -2 plus 20 times 5 to 7, so
				// R current lands at 90 - 2 + 100 = 188, inside the 175 to 190 box.
				if(getOutputPhase() == 1)
				{// single phase
					g2.drawString(Variables.OutputVoltStringR+"V", messageOutputx, messageOutputy+yRateValue(20)*2);
					g2.drawString(Variables.OutputFreqString+"Hz", messageOutputx, messageOutputy-yRateValue(2)+yRateValue(20)*4);
					g2.drawString(Variables.CurrentDataStringR+"A", messageOutputx, messageOutputy-yRateValue(2)+yRateValue(20)*5);	
				}
				else
				{
					g2.drawString(Variables.OutputVoltStringR+"V", messageOutputx, messageOutputy);
					g2.drawString(Variables.OutputVoltStringS+"V", messageOutputx, messageOutputy+yRateValue(20));
					g2.drawString(Variables.OutputVoltStringT+"V", messageOutputx, messageOutputy+yRateValue(20)*2);
					g2.drawString(Variables.OutputFreqString+"Hz", messageOutputx, messageOutputy-yRateValue(2)+yRateValue(20)*4);
					
					
					g2.drawString(Variables.CurrentDataStringR+"A", messageOutputx, messageOutputy-yRateValue(2)+yRateValue(20)*5);
					g2.drawString(Variables.CurrentDataStringS+"A", messageOutputx, messageOutputy-yRateValue(2)+yRateValue(20)*6);
					g2.drawString(Variables.CurrentDataStringT+"A", messageOutputx, messageOutputy-yRateValue(2)+yRateValue(20)*7);
				}
				
				// Each load line joins the W and VA strings of one phase into "W KW / VA KVA"; S
				// and T follow 20 and 40 units lower in three phase only.
				tmpString = Variables.LoadWDataStringR+"KW / ";
				tmpString +=Variables.LoadVADataStringR;
				tmpString +="KVA";
				
				g2.drawString(tmpString, messageLOADx, messageLOADy);
				
				if(getOutputPhase() != 1)
				{
					tmpString = Variables.LoadWDataStringS+"KW / ";
					tmpString +=Variables.LoadVADataStringS;
					tmpString +="KVA";
					g2.drawString(tmpString, messageLOADx, messageLOADy+yRateValue(20));
					tmpString = Variables.LoadWDataStringT+"KW / ";
					tmpString +=Variables.LoadVADataStringT;
					tmpString +="KVA";
					g2.drawString(tmpString, messageLOADx, messageLOADy+yRateValue(20)*2);
				}										
				
				/* load */				
				g2.drawString(getLoad()+"%", xRateValue(480), yRateValue(282));
				// The white rectangle covers the empty top of the load gauge, leaving the image
				// visible below. A load of 30 with a 140-tall gauge gives 140 - 30 * 140 / 100 =
				// 98 of white and exposes the bottom 42; values outside 0 to 100 leave the gauge
				// uncovered.
				g2.setColor(Color.white);
				if((Variables.OutputLoadData >= 0) && (Variables.OutputLoadData <= 100))
				{
					int tmpInt= yRateValue(140) - Variables.OutputLoadData*yRateValue(140)/100;
					g2.fillRect(loadGroupx+xRateValue(3), loadGroupy+yRateValue(2), xRateValue(34), tmpInt);
				}
				
			}
		}

		// Input status 2 shows the off image. For STS status 6 nothing is drawn here, since the
		// red and gray pair below handles it. Otherwise on1 needs module-side flow in status 3 or
		// 7, on2 needs bypass flow in status 2 or 8, and any other case shows off.
		if (Variables.InputStatusData == 2){
			g2.drawImage(stsoffImage, stsGroupx, stsGroupy, STSWidth, STSHeight,this);
		}
		else if (Variables.stsStatusData != 6){
			if (((Variables.stsStatusData == 3)||
				 (Variables.stsStatusData == 7))&& (STSCurrentflag)) {
				g2.drawImage(stson1Image, stsGroupx, stsGroupy, STSWidth, STSHeight,this);
			}
			else if (((Variables.stsStatusData == 2)||
					  (Variables.stsStatusData == 8)) && (STSBypassCurrentflag)) {
				g2.drawImage(stson2Image, stsGroupx, stsGroupy, STSWidth, STSHeight,this);
			}
			else { 
				g2.drawImage(stsoffImage, stsGroupx, stsGroupy, STSWidth, STSHeight,this);
			}
		}
		
		if (	Variables.InputStatusData == 2){ 
		//get none status.
	 		outputflag = false;
		}
		
		// Without output, fixed zero strings fill the same rows as the live readings and the full
		// 140-tall gauge is covered in white, leaving an empty bar.
		if(!outputflag)
		{
			g2.setColor(Color.black);
			if(getOutputPhase() == 1)
			{// single phase
				g2.drawString("0.0V", messageOutputx, messageOutputy+yRateValue(20)*2);
				g2.drawString("0.0Hz", messageOutputx, messageOutputy-yRateValue(2)+yRateValue(20)*4);
				g2.drawString("0.0A", messageOutputx, messageOutputy-yRateValue(2)+yRateValue(20)*5);
			}
			else
			{
				g2.drawString("0.0V", messageOutputx, messageOutputy);
				g2.drawString("0.0V", messageOutputx, messageOutputy+yRateValue(20));
				g2.drawString("0.0V", messageOutputx, messageOutputy+yRateValue(20)*2);
				g2.drawString("0.0Hz", messageOutputx, messageOutputy-yRateValue(2)+yRateValue(20)*4);
				g2.drawString("0.0A", messageOutputx, messageOutputy-yRateValue(2)+yRateValue(20)*5);
				g2.drawString("0.0A", messageOutputx, messageOutputy-yRateValue(2)+yRateValue(20)*6);
				g2.drawString("0.0A", messageOutputx, messageOutputy-yRateValue(2)+yRateValue(20)*7);
			}
			tmpString = "0.0KW / ";
			tmpString += "0.0";
			tmpString += "KVA";
			g2.drawString(tmpString, messageLOADx, messageLOADy);
			if(getOutputPhase() != 1)
			{
				tmpString = "0.0KW / ";
				tmpString += "0.0";
				tmpString += "KVA";
				g2.drawString(tmpString, messageLOADx, messageLOADy+yRateValue(20));
				
				tmpString = "0.0KW / ";
				tmpString += "0.0";
				tmpString += "KVA";
				g2.drawString(tmpString, messageLOADx, messageLOADy+yRateValue(20)*2);
			}
			
			
			g2.drawString("0%", xRateValue(480), yRateValue(282));
			g2.setColor(Color.white);
			g2.fillRect(loadGroupx+xRateValue(3), loadGroupy+yRateValue(2), xRateValue(34), yRateValue(140));
		}
		
		// Input status 2 alternates the frame between yellow on even repaintCount and white on
		// odd, with the same two frame shapes as Layout_Low_Draw. In this state the input, bypass,
		// battery and slot images are not redrawn.
		if (Variables.InputStatusData == 2){
			if (iMaxUPSModule == 6){
				if(repaintCount%2 == 0) {
					 g2.setColor(Color.yellow);
				}
				else {
					 g2.setColor(Color.white);
				}
				g2.fillRect(upsGroupx, upsGroupy, xRateValue(85), yRateValue(90));
				
				color1 = new Color(69,89,77);		
				g2.setColor(color1);		
				g2.drawRect(upsGroupx, upsGroupy, xRateValue(85), yRateValue(90));
				
				g2.setColor(Color.black);
				g2.drawLine(upsGroupx + xRateValue(2), upsGroupy + yRateValue(90), upsGroupx + xRateValue(87), upsGroupy +yRateValue(90));
				g2.drawLine(upsGroupx + xRateValue(2), upsGroupy + yRateValue(91), upsGroupx + xRateValue(87), upsGroupy +yRateValue(91));
				g2.drawLine(upsGroupx + xRateValue(86), upsGroupy + yRateValue(2), upsGroupx + xRateValue(86), upsGroupy +yRateValue(91));
				g2.drawLine(upsGroupx + xRateValue(87), upsGroupy + yRateValue(2), upsGroupx + xRateValue(87), upsGroupy +yRateValue(91));
			}
			else {
				if(repaintCount%2 == 0) {
					 g2.setColor(Color.yellow);
				}
				else {
					 g2.setColor(Color.white);
				}
				g2.fillRect(upsGroupx, upsGroupy+yRateValue(20), xRateValue(85), yRateValue(69));			
				
				color1 = new Color(69,89,77);		
				g2.setColor(color1);		
				g2.drawRect(upsGroupx, upsGroupy+yRateValue(20), xRateValue(85), yRateValue(69));
				
				g2.setColor(Color.black);
				g2.drawLine(upsGroupx + xRateValue(2), upsGroupy + yRateValue(90), upsGroupx + xRateValue(87), upsGroupy +yRateValue(90));
				g2.drawLine(upsGroupx + xRateValue(2), upsGroupy + yRateValue(91), upsGroupx + xRateValue(87), upsGroupy +yRateValue(91));
				g2.drawLine(upsGroupx + xRateValue(86), upsGroupy + yRateValue(23), upsGroupx + xRateValue(86), upsGroupy +yRateValue(91));
				g2.drawLine(upsGroupx + xRateValue(87), upsGroupy + yRateValue(23), upsGroupx + xRateValue(87), upsGroupy +yRateValue(91));
			}
		}
		else{
			// Red and gray input images alternate for status 4, and the normal one is drawn
			// otherwise; the bypass image alternates only for status 17, since Layout_Low_Draw
			// already drew the normal one.
			if (Variables.InputStatusData == 4){
				if(repaintCount%2 == 0) {
					g2.drawImage(aclineImage2, aclineGroupx, aclineGroupy, ACWidth, ACHeight,this);
				}
				else {
					g2.drawImage(aclineImage3,  aclineGroupx, aclineGroupy, ACWidth, ACHeight,this);
				}
			}
			else{
				g2.drawImage(aclineImage, aclineGroupx, aclineGroupy, ACWidth, ACHeight,this);
			}	
			if (Variables.bypassStatusData == 17){
				if(repaintCount%2 == 0) {
					g2.drawImage(aclineImage2, bypassGroupx, bypassGroupy, ACWidth, ACHeight,this);
				}
				else {
					g2.drawImage(aclineImage3,  bypassGroupx, bypassGroupy, ACWidth, ACHeight,this);
				}
			}			
				
		   	// The colour set here is white, and only the yellow even frame below switches it to
		   	// black, so the capacity text is black on yellow and white otherwise.
		   	g2.setColor(Color.white);	   
			if (Variables.batteryStatusData == 6){ // battery status fault..
				if (repaintCount%2 == 0){
					g2.drawImage(batteryredImage, batteryGroupx, batteryGroupy, batteryWidth, batteryHeight,this);
				}
				else{
					g2.drawImage(batterywhiteImage, batteryGroupx, batteryGroupy, batteryWidth, batteryHeight,this);
				}
			}
			else if (Variables.batteryStatusData == 7){
				// Status 7 alternates the yellow and gray images, as status 6 does with red and
				// gray; any other status redraws the normal image.
				if (repaintCount%2 == 0){
					g2.drawImage(batteryyellowImage, batteryGroupx, batteryGroupy, batteryWidth, batteryHeight,this);
					g2.setColor(Color.black);
				}
				else{
					g2.drawImage(batterywhiteImage, batteryGroupx, batteryGroupy, batteryWidth, batteryHeight,this);
				}
			}
			else {
				g2.drawImage(batteryImage, batteryGroupx, batteryGroupy, batteryWidth, batteryHeight,this);
			}			
			
			// The capacity text is centred across the 55-unit battery width, 30 units below its
			// top.
			tmpString = Variables.BatteryCapacityPString;
			int tmpInt = metrics.stringWidth(tmpString);
			g2.drawString(tmpString, batteryGroupx + (xRateValue(55) - tmpInt)/2, batteryGroupy + yRateValue(30));
			
			// Slots use the same positions as in Layout_Low_Draw. Charger slots with status 0, 1
			// or 9 alternate yellow and gray, slots with 6 or 11 alternate red and gray, and other
			// statuses draw nothing here.
			for(i = 0; i < iMaxUPSModule+2; i++){
				int x = xRateValue(4)+i%2*xRateValue(41);
				int y;
				if (iMaxUPSModule == 4){
					y = yRateValue(26)+i/2*yRateValue(22);
				}
				else{
					y = yRateValue(5)+i/2*yRateValue(22);
				}
				if ( Variables.moduleType[i] == 2){
					if ((Variables.moduleStatus[i] != 6) &&
						(Variables.moduleStatus[i] != 11)){
						if ((Variables.moduleStatus[i] == 0) ||
							(Variables.moduleStatus[i] == 1) ||
							(Variables.moduleStatus[i] == 9 )) {
							if(repaintCount%2 == 0) {
								g2.drawImage(moduleyellowImage, upsGroupx+x, upsGroupy+y, moduleWidth, moduleHeight,this);
								// Marked only on the even phase, when yellow is shown, so this
								// slot's label turns black for this call.
								moduleLabelColor[i] = 1;
							}
							else{
								g2.drawImage(modulegrayImage, upsGroupx+x, upsGroupy+y, moduleWidth, moduleHeight,this);
								
							}
						}
					}		
					else {
						if(repaintCount%2 == 0) {
							g2.drawImage(moduleredImage, upsGroupx+x, upsGroupy+y, moduleWidth, moduleHeight,this);							
						}
						else {
							g2.drawImage(modulegrayImage, upsGroupx+x, upsGroupy+y, moduleWidth, moduleHeight,this);
						}
					}
				}
			
				
				// UPS slots alternate red and gray when status is 6 or LED colour is 1; otherwise
				// they alternate yellow and gray for status 4, 2, 0, 9 or 1 or LED colour 2.
				if ((Variables.moduleType[i] == 0) ||
					(Variables.moduleType[i] == 1)){
					if ((Variables.moduleStatus[i] != 6) &&
						(Variables.ModuleLedColor[i] != 1))
					{
							if ((Variables.moduleStatus[i] == 4) ||
							    (Variables.moduleStatus[i] == 2 ) ||
								(Variables.moduleStatus[i] == 0) ||
								(Variables.moduleStatus[i] == 9 ) ||
								(Variables.moduleStatus[i] == 1 ) ||
								(Variables.ModuleLedColor[i] == 2 ))
							{
								
								if(repaintCount%2 == 0) {
									g2.drawImage(moduleyellowImage, upsGroupx+x, upsGroupy+y, moduleWidth, moduleHeight,this);
									moduleLabelColor[i] = 1;
								}
								else{
									g2.drawImage(modulegrayImage,upsGroupx+x, upsGroupy+y, moduleWidth, moduleHeight,this);
								}
							}
					}		
					else
					{
						if(repaintCount%2 == 0) {
							g2.drawImage(moduleredImage, upsGroupx+x, upsGroupy+y, moduleWidth, moduleHeight,this);
						}
						else {
							g2.drawImage(modulegrayImage, upsGroupx+x, upsGroupy+y, moduleWidth, moduleHeight,this);
						}
					}
				}
			}
		   }
		   
		   // STS status 6 alternates red and gray unless input status is 2, where the off image
		   // was drawn above.
		   if ( (Variables.stsStatusData == 6) && (Variables.InputStatusData != 2)){
		   	if(repaintCount%2 == 0)	{
		   		g2.drawImage(stsredImage, stsGroupx, stsGroupy, STSWidth, STSHeight,this);
		   	}		   	
		   	else{		   			
		   		g2.drawImage(stsgrayImage, stsGroupx, stsGroupy, STSWidth, STSHeight,this);
		   	}
		   }
		   
		   // Load status 9 alternates red and gray images and 12 yellow and gray; these are drawn
		   // after the gauge cover, so in those states the image hides the gauge fill.
		   if (Variables.loadStatusData == 9 ){
		   	if(repaintCount%2 == 0) {
		   		g2.drawImage(loadImage2, loadGroupx, loadGroupy, loadWidth, loadHeight,this);
		   	}
		   	else {		   			
		   		g2.drawImage(loadImage3, loadGroupx, loadGroupy, loadWidth, loadHeight,this);
		   	}
		   }
		   else if(Variables.loadStatusData == 12 ){
			if(repaintCount%2 == 0){
				g2.drawImage(loadyellowImage, loadGroupx, loadGroupy, loadWidth, loadHeight,this);
		   	}
		   	else {		   			
		   		g2.drawImage(loadImage3, loadGroupx, loadGroupy, loadWidth, loadHeight,this);
		   	}
		   }
		   
		   // Slot labels use a smaller Arial font at 10/12 of fontSize, rounded; a fontSize of 14
		   // gives rint(11.67) = 12.
		   font1 = new Font("Arial",Font.PLAIN,(int)(Math.rint(fontSize*10.0/12.0)));
		   g2.setFont(font1);
		   metrics = g2.getFontMetrics();
		   
		   // Each label reads "UPS n" or "CHG n", where n is the slot index plus one, centred in a
		   // 34-unit span. Its baseline is 16 below the row top with 6 modules and 21 further down
		   // otherwise, matching the lower frame; an empty slot gets no label.
		   for(i = 0; i < iMaxUPSModule+2; i++){
		   	if (Variables.moduleStatus[i] != -1){
		   		if ((Variables.moduleType[i] == 0) ||
		   			(Variables.moduleType[i] == 1)){
		   		   tmpString = "UPS ";
		   		}
		   		else if (Variables.moduleType[i] == 2){
		   			tmpString = "CHG ";
		   		}
		   		tmpString += String.valueOf((i+1));
		   		int tmpInt = metrics.stringWidth(tmpString);
		   		// Black on a yellow slot, white on every other image.
		   		if (moduleLabelColor[i] == 1){
		   			g2.setColor(Color.black);
		   		}
				else{
					 g2.setColor(Color.white);
				}
				int y;
				if (iMaxUPSModule == 6){
					y = yRateValue(16)+i/2*yRateValue(22);
				}
				else{
					y = yRateValue(16)+i/2*yRateValue(22)+yRateValue(21);
				}
				int x = xRateValue(6)+i%2*xRateValue(40);
				g2.drawString(tmpString, upsGroupx+x+(xRateValue(34)-tmpInt)/2, upsGroupy+y);
		   	}
		   }
		// Restores the normal font so later text drawn on this g2 uses it.
		font1 = mautil.cclSetFont(0, 0, fontSize);
		 g2.setFont(font1);
		// Applies a cursor change that mouseMoved recorded. The change shows only when this method
		// next runs, and the flag is cleared so each change is applied once.
		if (mouseStatusChanged == 1)
		{
			mouseStatusChanged = 0;
			if(show_mousehand == 1){ 
			    Manager2.dp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); 
			}
			else{
				Manager2.dp.setCursor(Cursor.getDefaultCursor());
				
			}
		}
		 
		 // repaintCount drives every blink: even values draw the alert image or colour, odd values
		 // the gray or white one, so each alarm flashes once per two repaints. It wraps at 60000
		 // back to 0, which is even, so the phase stays in step across the reset.
		 repaintCount++;
		 if (repaintCount > 60000) 
		 	repaintCount = 0;
		 
		 return g2;
		}
	 
	 /**
	  * Draws a rectangle with a bevelled edge of depth lines, filled first with cclColor when
	  * cclPaint is 1. Method 0 paints top and left in dark gray (100) and bottom and right in
	  * light gray (220); any other method swaps the two. A depth below 1 is raised to 1.
	  */
	 void DrawGroup(Graphics2D g2,int x,int y,int width,int height,int depth,int method,int cclPaint,Color cclColor)
	 {
	 	if (depth <= 1) 
	 		depth = 1;
	 	if(cclPaint == 1)
	 	{
			g2.setColor(cclColor);
			g2.fillRect(x, y, width, height);
	 	}
		for(int i=0;i<depth;i++){
			if (method == 0) 
				g2.setColor(new Color(100, 100, 100));
			else g2.setColor(new Color(220, 220, 220));
			g2.drawLine(x+i, y+i, width+x-i, y+i);
			g2.drawLine(x+i, y+i, x+i, height+y-i);
			if (method == 0) 
				g2.setColor(new Color(220, 220, 220));
			else g2.setColor(new Color(100, 100, 100));
			g2.drawLine(width+x-i, y+i, width+x-i, height+y-i);
			g2.drawLine(x+i, height+y-i, width+x-i, height+y-i);
			
			// Turns antialiasing off on g2 itself, so the setting stays in force for everything
			// drawn on it afterwards.
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}
	 }
	 
	 /**
	  *Draws the system status bar.
	  *@param dpWidth Width of display
	  *@param dpHeight height of the panel 
	  *@param g2 graphics object
	  */	
	 protected void drawSystemBarCommon(int dpWidth, int dpHeight, Graphics2D g2){
		// x follows base horizontal positions: the white status box starts at 133 and is 433 wide,
		// and the separator line sits at 133 + 443 = 576.
		int x = 0;
		
		// The bar image is stretched to the full panel width, 19 units above the status baseline.
		g2.drawImage(sysbarImage, messageGroupx, upsStatusy-yRateValue(19), dpWidth, sysbarHeight,this);
		g2.setColor(Manager2.color_general);
	   	// The status label goes at upsStatusx; drawInformationBarCommon later writes the status
	   	// text 120 units to its right, inside the white box drawn next.
	   	g2.drawString(Variables.UpsStatusString, upsStatusx, upsStatusy);
	   	
	   	g2.setColor(Color.white);
	   	x = 133;
	   	g2.fillRect(xRateValue(x),upsStatusy-yRateValue(16),xRateValue(x+300), yRateValue(22));
	   	
	   	Color color1 = new Color(200,200,200);
		g2.setColor(color1);		
		g2.drawRect(xRateValue(x)-1,upsStatusy-yRateValue(16),xRateValue(x+300)+2,yRateValue(22)+1);
		
	   	x += 443;
	   	g2.drawLine(xRateValue(x),upsStatusy-yRateValue(13),xRateValue(x),yRateValue(27));
	   	
	   	// Frames the panel's left edge and its top at y 4 in the light gray set above.
	   	g2.drawLine(messageGroupx-xRateValue(1), yRateValue(4),messageGroupx-xRateValue(1), yRateValue(366));
	   	g2.drawLine(messageGroupx-xRateValue(1), yRateValue(4),dpWidth, yRateValue(4));
	
	   	
	   	// White strip from y 36 to 58 behind the information line, which drawInformationBarCommon
	   	// writes at messageUPSy 50.
	   	g2.setColor(Color.white);
	   	g2.fillRect(messageGroupx, yRateValue(36), dpWidth, yRateValue(22));
	 }
	 
	 /**
	  *Draws the UPS information line and the rotating status text.
	  *@param dpWidth Width of display
	  *@param dpHeight height of the panel 
	  *@param g2 graphics object
	  */
	 protected void drawInformationBarCommon(int dpWidth, int dpHeight, Graphics2D g2){
	   // Builds one line of model, capacity, redundancy count, temperature and port, each part
	   // followed by four spaces, then draws the rotating status text in the white status box.
	   String space = "    ";
	   String statusString = "";
	   
	   	g2.setColor(Manager2.color_general);
	   	FontMetrics metrics = g2.getFontMetrics();	
	   	   
	   	String tmpString = Variables.IdentModelData+space;
	   	tmpString += Variables.CapacityString+": ";
	   	tmpString += Variables.cfgPowerKVADataString;
	   	tmpString += " ";
	   	tmpString += Variables.KVAString;
	   	tmpString += space;
	   	tmpString += Variables.RedundantNumString+": ";
	   	tmpString += String.valueOf(Variables.RedundantNumData);
	   	tmpString += space;
	   	tmpString += mautil.magetResourceMsg("Temperature")+": ";
	   	tmpString += getUpsTemp();
	   	tmpString += " ";
	   	tmpString += Variables.BatteryCF;
	   	tmpString += space;
	   	tmpString += Variables.ComPortString+": ";
	   	tmpString += String.valueOf(Variables.ComPortDataString);
	   	tmpString += space;
	   	g2.drawString(tmpString, messageUPSx+xRateValue(20), messageUPSy);
	   	
	   	// A new status page is built every fifth call or when redrawStatus is set; on other calls
	   	// statusString stays empty and the fallback below shows Variables.UpsStatusData.
	   	if ( (repaintCount % 5) == 0 || redrawStatus) {
			redrawStatus = false;
			// An index outside the array, including one left at the end by the last page, restarts
			// the rotation at the first entry.
			if (multi_status_index < 0 || multi_status_index >= Variables.upsStatusCount)
				multi_status_index = 0;
			boolean loopbreak = false;
			tmpString = "";
			String string = "";
			metrics = g2.getFontMetrics();	
			// Entries are joined with ", " while the text stays within 400 pixels, and the first
			// one that overflows is not used up, so the next page starts with it. With three
			// entries 150 wide, the page holds the first two and the third opens the next page. If
			// a single entry exceeds 400, the page is empty and the index does not move.
			while (!loopbreak && multi_status_index < Variables.upsStatusCount) {
				if (!tmpString.equals("")) {
					string = tmpString + ", ";
				}
				string += Variables.upsStatusArray[multi_status_index++];
				if (metrics.stringWidth(string) > 400) {
					multi_status_index--;
					loopbreak = true;
				} else {
					tmpString = string;
				}
			}
			statusString = tmpString;
		}
	   	// Falls back to Variables.UpsStatusData whenever no page was built or the page came out
	   	// empty.
	   	if(statusString == null || statusString.equals(""))
	   		statusString = Variables.UpsStatusData;
	   	// UPSStatusColor 0 uses the general colour and any other value the warning colour.
	   	if ( Variables.UPSStatusColor == 0) {
			g2.setColor(Manager2.color_general);
	   	}
		else {
			g2.setColor(Manager2.color_warn);
		}
		g2.drawString(statusString, upsStatusx+xRateValue(120), upsStatusy);
		
		g2.setColor(Manager2.color_general);
	}
	 
	/**
	 * Runs the base calculatePosition before any xRateValue or yRateValue call here, then rebuilds
	 * every live position and size from its base value; the results are static, so they apply to
	 * every instance.
	 */
	protected void calculatePosition(int dpWidth, int dpHeight){
	    super.calculatePosition(dpWidth, dpHeight);
		
		upsGroupx = xRateValue(c_upsGroupx);
		upsGroupy = yRateValue(c_upsGroupy);
		aclineGroupx = xRateValue(c_aclineGroupx);
		aclineGroupy = yRateValue(c_aclineGroupy);
		loadGroupx = xRateValue(c_loadGroupx);
		loadGroupy = yRateValue(c_loadGroupy);
		bypassGroupx = xRateValue(c_bypassGroupx);
		bypassGroupy = yRateValue(c_bypassGroupy);
		batteryGroupx = xRateValue(c_batteryGroupx);
		batteryGroupy = yRateValue(c_batteryGroupy);
		stsGroupx = xRateValue(c_stsGroupx);
		stsGroupy = yRateValue(c_stsGroupy);
		messageGroupx = xRateValue(c_messageGroupx); 
		messageGroupy = yRateValue(c_messageGroupy);
		sysStatusy = yRateValue(c_sysStatusy);
		messageUPSx = xRateValue(c_messageUPSx); 
		messageUPSy = yRateValue(c_messageUPSy); 
		messageACLINEx = xRateValue(c_messageACLINEx); 
		messageACLINEy = yRateValue(c_messageACLINEy);
		messageOutputx = xRateValue(c_messageOutputx); 
		messageOutputy =yRateValue(c_messageOutputy);
		messageLOADx = xRateValue(c_messageLOADx); 
		messageLOADy = yRateValue(c_messageLOADy);
		messageBATTERYx = xRateValue(c_messageBATTERYx); 
		messageBATTERYy = yRateValue(c_messageBATTERYy);
		status_label_x = xRateValue(c_status_label_x);
		status_label_y = yRateValue(c_status_label_y);
		status_value_x = xRateValue(c_status_value_x);
		input_data_x = xRateValue(c_input_data_x);
		input_data_y = yRateValue(c_input_data_y);
		bps_data_y = yRateValue(c_bps_data_y);
		upsStatusx = xRateValue(c_upsStatusx);
		upsStatusy = yRateValue(c_upsStatusy);
		
		batteryWidth = xRateValue(55);
		batteryHeight = yRateValue(37);
		ACWidth = xRateValue(55);
		ACHeight = yRateValue(26);
		loadWidth = xRateValue(41);
		loadHeight = yRateValue(145);
		moduleWidth = xRateValue(38);
		moduleHeight = yRateValue(17);
		STSWidth = xRateValue(48);
		STSHeight = yRateValue(37);
		
		sysbarWidth = xRateValue(700);
		sysbarHeight = yRateValue(32);
		
		// The arrow uses yRateValue for both sides, so it stays square.
		nextImageWidth = yRateValue(20);
		nextImageHeight = yRateValue(20);
		nextImageWidth = yRateValue(20);
		// The hit box starts at the arrow's x and spans 100 by 20 from y 10.
		nextButtonx = xRateValue(590);
		nextButtony = yRateValue(10);
		nextButtonWidth = xRateValue(100); 
		nextButtonHeight = yRateValue(20); 
		
	}
	/**
	 * Arms a click only when the press falls strictly inside the hit box; a press on its edge or
	 * outside leaves button_page_press as it was.
	 */
	public void mousePressed(int xx,int yy) {
		if ((xx > nextButtonx) && (xx < (nextButtonx+nextButtonWidth)) &&
			(yy > nextButtony) && (yy < (nextButtony+nextButtonHeight))) {
			button_page_press = 1;
		}
	}

	/**
	 * A click needs both the press and the release inside the box. It flips Layout_Page_Index
	 * between 0 and 1 and sets DemoSurface.Layout_Low and DemoSurface.Layout_High to 1.
	 */
	public void mouseReleased(int xx,int yy) {
		if ((xx > nextButtonx) && (xx < (nextButtonx+nextButtonWidth)) &&
			(yy > nextButtony) && (yy < (nextButtony+nextButtonHeight))) {
			if(button_page_press == 1)
			{// have clicked the button
				if(Layout_Page_Index == 0)
					Layout_Page_Index =  1;
				else Layout_Page_Index =  0;					
				DemoSurface.Layout_Low = 1;
				DemoSurface.Layout_High = 1;	
			}							
		}
		// Any release ends the click, so a later release needs a new press on the button.
		button_page_press = 0;
	}
	/**
	 * Changes show_mousehand only on entering or leaving the hit box and raises mouseStatusChanged
	 * just on those transitions, so Layout_High_Draw sets the cursor once per change.
	 */
	public void mouseMoved(int xx,int yy) 
	{
		if ((xx > nextButtonx) && (xx < (nextButtonx+nextButtonWidth)) &&
			(yy > nextButtony) && (yy < (nextButtony+nextButtonHeight))) {
			if (show_mousehand != 1)
			{
				show_mousehand = 1;
				mouseStatusChanged = 1;
			}
		}
		else
	 	{
			if(show_mousehand == 1)
			{
				show_mousehand = 0;
				mouseStatusChanged = 1;
			}
	 	}
		
	}
};
