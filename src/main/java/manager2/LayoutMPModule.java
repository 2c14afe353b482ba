/*
 * Draws a two-table status page for power modules on a scalable surface and handles clicks on each
 * table's pair of scroll buttons. Layout_Low_Draw rescales the stored positions through
 * calculatePosition, loads the images once and paints the parts that do not change with readings:
 * header bars, column titles, the system bar and the Previous button. Layout_High_Draw paints the
 * parts that do change: white row backgrounds, grid lines, button images, LEDs and readings for
 * every present module. The upper table takes module types 0 and 1 and the lower table type 2.
 * Each table shows one of two column sets, chosen by upsTable_index or chgTable_index, which
 * mouseReleased sets after a matching press recorded by mousePressed. mouseMoved flags cursor
 * changes that the next Layout_High_Draw applies.
 */
package manager2;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;

/**
 * Every field is static, so all instances share the loaded images, the scaled positions, the view
 * selections and the press flags.
 */
public class LayoutMPModule extends LayoutMPSystem {

  //-----display for image------------
  static URL		  next_url = DemoSurface.class.getResource("images/mp/prev.gif");
  /**
   * Each image stays null until the first Layout_Low_Draw. The load step checks nextImage alone,
   * so all twelve images are requested together in that one pass and never reloaded afterwards.
   */
  static Image            nextImage = null;
  static URL              green_led_url = DemoSurface.class.getResource("images/mp/light1.gif");
  static Image            greenledImage = null;
  static URL              red_led_url = DemoSurface.class.getResource("images/mp/light2.gif");
  static Image            redledImage = null;
  static URL              gray_led_url = DemoSurface.class.getResource("images/mp/light3.gif");
  static Image            grayledImage = null;
  static URL              yellow_led_url = DemoSurface.class.getResource("images/mp/light4.gif");
  static Image            yellowledImage = null;

  static URL              sysbar_url = DemoSurface.class.getResource("images/mp/sysbar.jpg");
  static Image            sysbarImage = null;
  static URL              tablebar_url = DemoSurface.class.getResource("images/mp/tablebar.jpg");
  static Image            tablebarImage = null;
  static URL              tablebarB_url = DemoSurface.class.getResource("images/mp/tablebarB.jpg");
  static Image            tablebarBImage = null;

  static URL              greenButtonL_url = DemoSurface.class.getResource("images/mp/greenButtonL.gif");
  static Image            greenButtonLImage = null;
  static URL              greenButtonR_url = DemoSurface.class.getResource("images/mp/greenButtonR.gif");
  static Image            greenButtonRImage = null;
  static URL              grayButtonL_url = DemoSurface.class.getResource("images/mp/grayButtonL.gif");
  static Image            grayButtonLImage = null;
  static URL              grayButtonR_url = DemoSurface.class.getResource("images/mp/grayButtonR.gif");
  static Image            grayButtonRImage = null;

  /**
   * These start as design values at the base scale. calculatePosition overwrites each one with its
   * scaled form, recomputing it from the same literal number every time rather than from the
   * current field value.
   */
  static int tablebarHeight = 24;
  static int upsGroupx = 6;
  static int upsGroupy = 70;
  static int chgGroupx = 6;
  static int chgGroupy = 260;
  static int sysStatusy = 5;
  /**
   * calculatePosition leaves messageUPSx out, so it stays 0 at every scale.
   */
  static int messageUPSx = 0;
  static int	messageUPSy = 50;
  static int status_label_x = 82;
  static int status_label_y = 26;
  static int status_value_x = 550;
  static int input_data_x = 17;
  static int input_data_y = 81;
  static int bps_data_y = 231;
  static int upsStatusx = 20;
  static int upsStatusy = 24;  	//y point of the button "Previous"
  /**
   * Both stay 0 until calculatePosition sets them, so LEDs and scroll buttons would be drawn with
   * zero size if Layout_High_Draw ran before any low pass.
   */
  static int ledHeight ;
  static int scrollButtonHeight;
  /**
   * Read by both draw passes and by mouseMoved, and changed only in mouseReleased. Any value other
   * than 1 is drawn as the table view.
   */
  static int upsTable_index = 0;	//0: table, 1: information
  /**
   * The same 0/1 view selection, for the lower table.
   */
  static int chgTable_index = 0;
  static String[][] sFault = new String[8][4];		// 8 group
  static int[] fault_index = {0, 0, 0, 0, 0, 0, 0, 0};
  static int[] fault_count = {0, 0, 0, 0, 0, 0, 0, 0};
  /**
   * Per-slot position in Variables.ModuleStatusArray. Layout_High_Draw advances it so each
   * module's status texts take turns in the status column.
   */
  static int[] status_index = {0, 0, 0, 0, 0, 0, 0, 0};
  /**
   * Set by mousePressed when a press lands on the matching button and cleared by every
   * mouseReleased. A view change therefore needs both the press and the release on the same
   * button.
   */
  private static int upsTable_left_press = 0;
  private static int upsTable_right_press = 0;
  private static int chgTable_left_press = 0;
  private static int chgTable_right_press = 0;
  /**
   * Unscaled x offset of the left scroll button inside each table. The right button sits 50 units
   * further, at 370, and each hit box is 32 units wide.
   */
  private static final int DATA_BUTTON_X = 320;
  /**
   * Unscaled width of the grid lines and of the white row backgrounds in both tables.
   */
  private static final int LENGTH = 750;
  
  /**
   * Paints the static parts of the page and returns the same Graphics2D it was given. This is the
   * method in this class that calls calculatePosition, so it has to run after a resize before the
   * high pass and the mouse handlers can use correct positions.
   */
  Graphics2D Layout_Low_Draw(int width, int height, Graphics2D g2){
	String tmpString;
	// Rescaling comes first because every position read below, and later by Layout_High_Draw and
	// the mouse handlers, comes from the fields this call sets.
	calculatePosition(width,  height);

	//Set font here!!!
	Font font1 = mautil.cclSetFont(0,0, fontSize);
	g2.setFont(font1);

      //-----for display-----------
      if(nextImage == null) {
         // getImage returns at once and loads the image in the background. The MediaTracker below
         // blocks until each image is ready; without that wait, the first draw could show partly
         // loaded or blank images.
         nextImage = getToolkit().getImage(next_url);
         greenledImage = getToolkit().getImage(green_led_url);
         redledImage = getToolkit().getImage(red_led_url);
         grayledImage = getToolkit().getImage(gray_led_url);
         yellowledImage = getToolkit().getImage(yellow_led_url);
         sysbarImage = getToolkit().getImage(sysbar_url);
         tablebarImage = getToolkit().getImage(tablebar_url);
         tablebarBImage = getToolkit().getImage(tablebarB_url);
         greenButtonLImage = getToolkit().getImage(greenButtonL_url);
         greenButtonRImage = getToolkit().getImage(greenButtonR_url);
         grayButtonLImage = getToolkit().getImage(grayButtonL_url);
         grayButtonRImage = getToolkit().getImage(grayButtonR_url);
         // Each image gets its own tracker ID and is waited on in turn. Any exception, an
         // interrupt for instance, is caught and ignored, and drawing carries on with whatever has
         // loaded.
         try {
            MediaTracker     mt = new MediaTracker(this);
            mt.addImage(nextImage,0);
            mt.addImage(greenledImage,1);
            mt.addImage(redledImage,2);
            mt.addImage(grayledImage,3);
            mt.addImage(yellowledImage,4);
            mt.addImage(sysbarImage,5);
            mt.addImage(tablebarImage,6);
            mt.addImage(tablebarBImage,7);
            mt.addImage(greenButtonLImage,8);
            mt.addImage(greenButtonRImage,9);
            mt.addImage(grayButtonLImage,10);
            mt.addImage(grayButtonRImage,11);
            mt.waitForID(0);
            mt.waitForID(1);
            mt.waitForID(2);
            mt.waitForID(3);
            mt.waitForID(4);
            mt.waitForID(5);
            mt.waitForID(6);
            mt.waitForID(7);
            mt.waitForID(8);
            mt.waitForID(9);
            mt.waitForID(10);
            mt.waitForID(11);
         } catch(Exception e) {}
      }

	//table header bars
	g2.drawImage(tablebarImage, upsGroupx, upsGroupy, width, yRateValue(24), this);
	g2.drawImage(tablebarImage, chgGroupx, chgGroupy, width, yRateValue(24), this);

	//Draw table here
	g2.setColor(Color.black);

	// x is an unscaled column offset that is scaled at each draw. In information mode the titles
	// fall at 5, 65, 125, 185, 245, 395 and 575. Each sits 5 units right of a column line that
	// Layout_High_Draw draws at 0, 60, 120, 180, 240, 390 and 570.
	int x = 5;
	if(upsTable_index == 1) {	//information
		tmpString = mautil.magetResourceMsg("MainLayout5Temperature");
		g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(15));
		x += 60;
		tmpString = mautil.magetResourceMsg("MainLayoutPositiveBus");
		g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(15));
		x+= 60;
		tmpString = mautil.magetResourceMsg("MainLayoutNegativeBus");
		g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(15));
		x += 60;
		tmpString = mautil.magetResourceMsg("MainOutputLoad");
		g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(15));
		x+= 60;

		tmpString = mautil.magetResourceMsg("MainLayoutOutCurrent") + " ";
		// When getOutputPhase() is not 1, the title gains the RST suffix, matching the three
		// readings Layout_High_Draw then prints in this column.
		if(getOutputPhase() != 1)
			tmpString += mautil.magetResourceMsg("MainLayoutRST");
		g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(15));
		x+= 150;

		tmpString = mautil.magetResourceMsg("MainLayout5LoadVA") + " ";
		if(getOutputPhase() != 1)
			tmpString += mautil.magetResourceMsg("MainLayoutRST");
		g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(15));
		x += 180;

		tmpString = mautil.magetResourceMsg("MainLayout5LoadW") + " ";
		if(getOutputPhase() != 1)
			tmpString += mautil.magetResourceMsg("MainLayoutRST");
		g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(15));
	}
	else {		//table
		// Table-mode titles fall at 5, 85, 235, 385, 475 and 625, each 5 units right of the lines
		// at 0, 80, 230, 380, 470 and 620.
		x = 5;
		tmpString = mautil.magetResourceMsg("MainLayoutModule");
		g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(15));
		x += 80;

		tmpString = mautil.magetResourceMsg("Dialog_AutoSearch_Status");
		g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(15));
		x += 150;

		tmpString = mautil.magetResourceMsg("MainLayoutOutVolt") + " ";
		if(getOutputPhase() != 1)
			tmpString += mautil.magetResourceMsg("MainLayoutRST");
		g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(15));
		x+= 150;

		tmpString = mautil.magetResourceMsg("MainLayoutOutFreq");
		g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(15));
		x+= 90;

		tmpString = mautil.magetResourceMsg("MainLayoutInVolt") + " ";
		// The input voltage title always carries the RST suffix, because the readings printed
		// under it are always three, whatever the output phase.
		tmpString += mautil.magetResourceMsg("MainLayoutRST");
		g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(15));
		x+= 150;

		tmpString = mautil.magetResourceMsg("MainLayoutInFreq");
		g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(15));
	}

	// Lower-table titles keep the same 5-unit inset. Information mode has only two columns, at 5
	// and 155, beside the lines at 0 and 150.
	if(chgTable_index == 1) {	//information
		tmpString = mautil.magetResourceMsg("MainLayoutInVolt") + " ";
		tmpString += mautil.magetResourceMsg("MainLayoutRST");
		x = 5;
		g2.drawString(tmpString, chgGroupx + xRateValue(x), chgGroupy + yRateValue(15));
		x += 150;
		tmpString = mautil.magetResourceMsg("MainLayoutInFreq");
		g2.drawString(tmpString, chgGroupx + xRateValue(x), chgGroupy + yRateValue(15));
	}
	else {		//table
		// Table-mode titles land at 5, 85, 235, 325, 415, 535 and 655. The last six match the x
		// values where Layout_High_Draw prints each module's status and readings.
		x = 5;
		tmpString = mautil.magetResourceMsg("MainLayoutModule");
		g2.drawString(tmpString, chgGroupx + xRateValue(x), chgGroupy + yRateValue(15));

		tmpString = mautil.magetResourceMsg("Dialog_AutoSearch_Status");
		x += 80;
		g2.drawString(tmpString, chgGroupx + xRateValue(x), chgGroupy + yRateValue(15));

		tmpString = mautil.magetResourceMsg("MainLayoutPosChgVolt");
		x += 150;
		g2.drawString(tmpString, chgGroupx + xRateValue(x), chgGroupy + yRateValue(15));
		tmpString = mautil.magetResourceMsg("MainLayoutNegChgVolt");
		x += 90;
		g2.drawString(tmpString, chgGroupx + xRateValue(x), chgGroupy + yRateValue(15));
		tmpString = mautil.magetResourceMsg("MainLayoutPosOutCurrent");
		x += 90;
		g2.drawString(tmpString, chgGroupx + xRateValue(x), chgGroupy + yRateValue(15));
		tmpString = mautil.magetResourceMsg("MainLayoutNegOutCurrent");
		x += 120;
		g2.drawString(tmpString, chgGroupx + xRateValue(x), chgGroupy + yRateValue(15));
		tmpString = mautil.magetResourceMsg("MainLayout5Temperature");
		x += 120;
		g2.drawString(tmpString, chgGroupx + xRateValue(x), chgGroupy + yRateValue(15));
	}

       //Draw system status bar
       drawSystemBarCommon(width,  height,  g2);

	//draw button "Previous"
	g2.setColor(Manager2.color_general);
	// The Previous image is placed so its top is 14 scaled units above the text baseline
	// upsStatusy, and its label starts 10 units right of the image. nextButtonx and the image size
	// are inherited fields.
	g2.drawImage(nextImage, nextButtonx, upsStatusy-yRateValue(14), nextImageWidth, nextImageHeight, this);
	g2.drawString(mautil.magetResourceMsg("MainLayoutPrevPage"), nextButtonx + xRateValue(10) + nextImageWidth, upsStatusy);	

	// Layout_Low_Draw sets redrawStatus here and Layout_High_Draw clears it at its end.
	redrawStatus = true;

	return(g2);
  }	// end Layout_Low_Draw

  /**
   * Paints everything that depends on module data for both tables, then applies any pending cursor
   * change and advances repaintCount. It uses the scaled positions left by the last
   * calculatePosition call, and the images loaded by Layout_Low_Draw.
   */
  Graphics2D Layout_High_Draw(int width, int height, Graphics2D g2){
	// All four module loops below scan iMaxUPSModule + 2 slots; for example, slots 0 to 5 when
	// this returns 4.
	int iMaxUPSModule = mautil.magetDataInt(Manager2.osName, 776, Manager2.selPortIndex, Manager2.ViewBuffer);

	//Set font here!!!
	Font font1 = mautil.cclSetFont(0,0, fontSize);
	g2.setFont(font1);

	// A table's height is a 24-unit header plus 20 units per row. At a scale where yRateValue
	// returns its argument, 3 UPS modules give 20*3 + 24 = 84.
	int yy = yRateValue(20) * Variables.UPSModuleNO + yRateValue(24);
	int yy1 = yRateValue(20) * Variables.CHGModuleNO + yRateValue(24);

	//set backgroud white
	g2.setColor(Color.white);
	// The white fill starts below the header and covers only the rows, so its height is yy minus
	// the header height.
	g2.fillRect(upsGroupx, upsGroupy + yRateValue(24), xRateValue(LENGTH), yy - yRateValue(24));
	g2.fillRect(chgGroupx, chgGroupy + yRateValue(24), xRateValue(LENGTH), yy1 - yRateValue(24));

	//tablebar
	g2.drawImage(tablebarBImage, upsGroupx, upsGroupy + yy, width, yRateValue(32), this);
	g2.drawImage(tablebarBImage, chgGroupx, chgGroupy + yy1, width, yRateValue(32), this);

	//draw border line
	g2.setColor(new Color(133, 133, 133));
	g2.drawLine(upsGroupx,  upsGroupy,  upsGroupx + xRateValue(LENGTH), upsGroupy);
	// i runs up to the module count inclusive. This gives one line under the header and one under
	// each row; 3 modules get 4 lines.
	for(int i=0;i<=Variables.UPSModuleNO; i++)
		g2.drawLine(upsGroupx,  upsGroupy + yRateValue(24) + yRateValue(20)*i,  upsGroupx + xRateValue(LENGTH), upsGroupy +  yRateValue(20)*i + yRateValue(24));
	int x;
	// Information mode shows a green left button and a gray right one, and table mode reverses the
	// colours. The green button is therefore always the one that switches to the other view, and
	// mouseMoved shows the hand only over that button.
	if(upsTable_index == 1) {	// information
		g2.drawLine(upsGroupx,  upsGroupy,  upsGroupx,  upsGroupy + yy);
		x = 60;
		g2.drawLine(upsGroupx + xRateValue(x),  upsGroupy,  upsGroupx + xRateValue(x),  upsGroupy + yy);
		x += 60;
		g2.drawLine(upsGroupx + xRateValue(x),  upsGroupy,  upsGroupx + xRateValue(x),  upsGroupy + yy);
		x+= 60;
		g2.drawLine(upsGroupx + xRateValue(x),  upsGroupy,  upsGroupx + xRateValue(x),  upsGroupy + yy);
		x+= 60;
		g2.drawLine(upsGroupx + xRateValue(x),  upsGroupy,  upsGroupx + xRateValue(x),  upsGroupy + yy);
		x+= 150;
		g2.drawLine(upsGroupx + xRateValue(x),  upsGroupy,  upsGroupx + xRateValue(x),  upsGroupy + yy);

		x += 180;
		g2.drawLine(upsGroupx + xRateValue(x),  upsGroupy,  upsGroupx + xRateValue(x),  upsGroupy + yy);
		x = DATA_BUTTON_X;
		g2.drawImage(greenButtonLImage, upsGroupx + xRateValue(x),  upsGroupy + yy+yRateValue(4), scrollButtonHeight, scrollButtonHeight, this);
		x += 50;
		g2.drawImage(grayButtonRImage, upsGroupx + xRateValue(x),  upsGroupy + yy+yRateValue(4), scrollButtonHeight, scrollButtonHeight, this);
	}
	else {	// table
		// Table-mode column lines fall at 0, 80, 230, 380, 470, 620 and 770 units.
		g2.drawLine(upsGroupx,  upsGroupy,  upsGroupx,  upsGroupy + yy);
		x = 80;
		g2.drawLine(upsGroupx + xRateValue(x),  upsGroupy,  upsGroupx + xRateValue(x),  upsGroupy + yy);
		x+= 150;
		g2.drawLine(upsGroupx + xRateValue(x),  upsGroupy,  upsGroupx + xRateValue(x),  upsGroupy + yy);
		x+= 150;
		g2.drawLine(upsGroupx + xRateValue(x),  upsGroupy,  upsGroupx + xRateValue(x),  upsGroupy + yy);
		x+= 90;
		g2.drawLine(upsGroupx + xRateValue(x),  upsGroupy,  upsGroupx + xRateValue(x),  upsGroupy + yy);
		x+= 150;
		g2.drawLine(upsGroupx + xRateValue(x),  upsGroupy,  upsGroupx + xRateValue(x),  upsGroupy + yy);
		x+= 150;
		g2.drawLine(upsGroupx + xRateValue(x),  upsGroupy,  upsGroupx + xRateValue(x),  upsGroupy + yy);
		x = DATA_BUTTON_X;
		g2.drawImage(grayButtonLImage, upsGroupx + xRateValue(x),  upsGroupy + yy+yRateValue(4), scrollButtonHeight, scrollButtonHeight, this);
		x += 50;
		g2.drawImage(greenButtonRImage, upsGroupx + xRateValue(x),  upsGroupy + yy+yRateValue(4), scrollButtonHeight, scrollButtonHeight, this);
	}

	//second table
	g2.drawLine(xRateValue(6),  chgGroupy,  xRateValue(756),  chgGroupy);

	// Row lines here are counted from Variables.CHGModuleNO, so each table sizes itself from its
	// own module count.
	for(int i=0;i<=Variables.CHGModuleNO; i++)
		g2.drawLine(upsGroupx,  chgGroupy + yRateValue(24) + yRateValue(20)*i,  upsGroupx + xRateValue(LENGTH), chgGroupy + yRateValue(20)*i + yRateValue(24));

	// Information mode draws lines at 0, 150 and 240, and table mode at 0, 80, 230, 320, 410, 530
	// and 650. Button colours follow the same rule as the upper table.
	if(chgTable_index == 1) {	// information
		g2.drawLine(chgGroupx,  chgGroupy,  chgGroupx,  chgGroupy + yy1);
		x = 150;
		g2.drawLine(chgGroupx + xRateValue(x),  chgGroupy,  chgGroupx + xRateValue(x),  chgGroupy + yy1);
		x += 90;
		g2.drawLine(chgGroupx + xRateValue(x),  chgGroupy,  chgGroupx + xRateValue(x),  chgGroupy + yy1);
		x = DATA_BUTTON_X;
		g2.drawImage(greenButtonLImage, chgGroupx + xRateValue(x),  chgGroupy + yRateValue(4)+ yy1, scrollButtonHeight, scrollButtonHeight, this);
		x += 50;
		g2.drawImage(grayButtonRImage, chgGroupx + xRateValue(x),  chgGroupy + yRateValue(4)+ yy1, scrollButtonHeight, scrollButtonHeight, this);
	}
	else {	// table
		g2.drawLine(chgGroupx,  chgGroupy,  chgGroupx,  chgGroupy + yy1);
		x = 80;
		g2.drawLine(chgGroupx + xRateValue(x),  chgGroupy,  chgGroupx + xRateValue(x),  chgGroupy + yy1);
		x += 150;
		g2.drawLine(chgGroupx + xRateValue(x),  chgGroupy,  chgGroupx + xRateValue(x),  chgGroupy + yy1);
		x += 90;
		g2.drawLine(chgGroupx + xRateValue(x),  chgGroupy,  chgGroupx + xRateValue(x),  chgGroupy + yy1);
		x += 90;
		g2.drawLine(chgGroupx + xRateValue(x),  chgGroupy,  chgGroupx + xRateValue(x),  chgGroupy + yy1);
		x += 120;
		g2.drawLine(chgGroupx + xRateValue(x),  chgGroupy,  chgGroupx + xRateValue(x),  chgGroupy + yy1);
		x += 120;
		g2.drawLine(chgGroupx + xRateValue(x),  chgGroupy,  chgGroupx + xRateValue(x),  chgGroupy + yy1);
		x = DATA_BUTTON_X;
		g2.drawImage(grayButtonLImage, chgGroupx + xRateValue(x),  chgGroupy + yRateValue(4)+ yy1, scrollButtonHeight, scrollButtonHeight, this);
		x += 50;
		g2.drawImage(greenButtonRImage, chgGroupx + xRateValue(x),  chgGroupy + yRateValue(4)+ yy1, scrollButtonHeight, scrollButtonHeight, this);
	}

       //Draw information bar
       drawInformationBarCommon(width,  height,  g2);

	//Draw table here
	g2.getFontMetrics();

	String tmpString = "";
	int tmpInt;
	float tmpFloat;
	int i;

	// A slot is shown only if its status is not -1 and its type is 0 or 1. countUPS counts only
	// the shown modules, so rows stay packed while labels keep the slot number; slots 0 and 2 give
	// rows UPS1 and UPS3.
	if(upsTable_index != 1) {		//table
		int countUPS = 0;
		for(i=0;i<iMaxUPSModule+2; i++){
			if(Variables.moduleStatus[i] == -1)
				continue;
			if(Variables.moduleType[i] != 0 && Variables.moduleType[i] != 1)
				continue;
			// LED colour codes: 3 is gray, 1 is red, 2 is yellow, and any other value is green.
			if(Variables.ModuleLedColor[i] == 3)
				g2.drawImage(grayledImage, upsGroupx + xRateValue(2), upsGroupy + yRateValue(20) * countUPS + tablebarHeight + yRateValue(3), ledHeight, ledHeight, this);
			else if(Variables.ModuleLedColor[i] == 1)
				g2.drawImage(redledImage, upsGroupx + xRateValue(2), upsGroupy + yRateValue(20) * countUPS + tablebarHeight + yRateValue(3), ledHeight, ledHeight, this);
			else if(Variables.ModuleLedColor[i] == 2)
				g2.drawImage(yellowledImage, upsGroupx + xRateValue(2), upsGroupy + yRateValue(20) * countUPS + tablebarHeight + yRateValue(3), ledHeight, ledHeight, this);
			else
				g2.drawImage(greenledImage, upsGroupx + xRateValue(2), upsGroupy + yRateValue(20) * countUPS + tablebarHeight + yRateValue(3), ledHeight, ledHeight, this);
			g2.setColor(Color.black);
			// Text baselines sit 15 units into each 20-unit row below the header, while the LED
			// icons start 3 units into the row.
			g2.drawString("UPS" + String.valueOf(i+1), upsGroupx + xRateValue(25), upsGroupy + yRateValue(20) * countUPS + yRateValue(15) + tablebarHeight);
			if((repaintCount % 5) == 0)		// advance status_index every 5 redraws
				status_index[i] ++;
			// An index out of range goes back to 0. A module with 3 status texts therefore shows
			// entries 0, 1 and 2, then 0 again.
			if(status_index[i] < 0 || status_index[i] >= Variables.ModuleStatusCount[i])
				status_index[i] = 0;
			tmpString = Variables.ModuleStatusArray[i][status_index[i]];
			x = 85;
			g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(20) * countUPS + yRateValue(15) + tablebarHeight);
			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 1003, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			// Readings arrive as integers in tenths and are divided by 10, so 2205 becomes "220.5V
			// ".
			tmpFloat = (float)tmpInt / 10;
			tmpString = String.valueOf(tmpFloat) + "V ";

			// When the output phase is not 1, two more voltages are appended, giving three
			// space-separated values under the RST title.
			if(getOutputPhase() != 1) {
				tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 1007, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
				tmpFloat = (float)tmpInt / 10;
				tmpString += String.valueOf(tmpFloat);
				tmpString += "V ";

				tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 1008, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
				tmpFloat = (float)tmpInt / 10;
				tmpString += String.valueOf(tmpFloat);
				tmpString += "V";
			}
			x += 150;
			g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(20) * countUPS + yRateValue(15) + tablebarHeight);
			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 1002, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			// Double division keeps one decimal place even for whole values, so 600 shows as
			// 60.0Hz.
			tmpString = String.valueOf((double)tmpInt / 10)+ "Hz";
			x += 150;
			g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(20) * countUPS + yRateValue(15) + tablebarHeight);

			// Input voltage always shows three readings, whatever the output phase.
			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 902, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			tmpString = String.valueOf((double)tmpInt / 10)+ "V ";
			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 909, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			tmpString += String.valueOf((double)tmpInt / 10);
			tmpString += "V ";
			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 910, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			tmpString += String.valueOf((double)tmpInt / 10);
			tmpString += "V";
			x += 90;
			g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(20) * countUPS + yRateValue(15) + tablebarHeight);

			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 901, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			tmpString = String.valueOf((double)tmpInt / 10)+ "Hz";
			x += 150;
			g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(20) * countUPS + yRateValue(15) + tablebarHeight);
			// countUPS advances only after a module has been drawn, so skipped slots leave no
			// empty rows.
			countUPS++;
		}	// end for loop
	}
	else {	// information
		// Information rows use the same slot filter but draw no LED or name, so the first column
		// is the temperature.
		g2.setColor(Color.black);
		int countUPS = 0;
		for(i=0;i<iMaxUPSModule+2; i++){
			if(Variables.moduleStatus[i] == -1)
				continue;
			if(Variables.moduleType[i] != 0 && Variables.moduleType[i] != 1)
				continue;

			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 803, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			// Temperature is formatted by convertTempString using Variables.BatteryCFData, and
			// then the Variables.BatteryCF suffix is appended.
			tmpString = mautil.convertTempString(Variables.BatteryCFData, tmpInt);
			tmpString += Variables.BatteryCF;
			x = 5;
			g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(20) * countUPS + yRateValue(15) + tablebarHeight);
			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 906, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			tmpString = String.valueOf((double)tmpInt / 10)+ "V";
			x += 60;
			g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(20) * countUPS + yRateValue(15) + tablebarHeight);
			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 907, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			tmpString = String.valueOf((double)tmpInt / 10)+ "V";
			x += 60;
			g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(20) * countUPS + yRateValue(15) + tablebarHeight);
			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 1004, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			// This reading is shown as a whole number followed by %, without the divide by 10.
			tmpString = String.valueOf(tmpInt) + "%";
			x += 60;
			g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(20) * countUPS + yRateValue(15) + tablebarHeight);

			// Currents are in tenths like the voltages. The extra two readings are added only when
			// getOutputPhase() is not 1.
			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 1009, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			tmpString = String.valueOf((double)tmpInt / 10)+ "A ";
			if(getOutputPhase() != 1) {
				tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 1010, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
				tmpString += String.valueOf((double)tmpInt / 10);
				tmpString += "A ";
				tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 1011, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
				tmpString += String.valueOf((double)tmpInt / 10);
				tmpString += "A";
			}
			x += 60;
			g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(20) * countUPS + yRateValue(15) + tablebarHeight);
			
			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 1015, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			// The VA and W readings are shown as whole numbers, not divided by 10.
			tmpString = String.valueOf(tmpInt) + "VA ";
			if(getOutputPhase() != 1) {
				tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 1016, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
				tmpString += String.valueOf(tmpInt);
				tmpString += "VA ";
				tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 1017, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
				tmpString += String.valueOf(tmpInt);
				tmpString += "VA";
			}
			x += 150;
			g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(20) * countUPS + yRateValue(15) + tablebarHeight);
			
			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 1012, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			tmpString = String.valueOf(tmpInt)+ "W ";
			if(getOutputPhase() != 1) {
				tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 1013, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
				tmpString += String.valueOf(tmpInt);
				tmpString += "W ";
				tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 1014, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
				tmpString += String.valueOf(tmpInt);
				tmpString += "W";
			}
			x += 180;
			g2.drawString(tmpString, upsGroupx + xRateValue(x), upsGroupy + yRateValue(20) * countUPS + yRateValue(15) + tablebarHeight);
			countUPS++;
		}
	}

	// for chg
	if(chgTable_index != 1) {		//table
		// The lower table takes only type 2 modules from the same slot range. No slot appears in
		// both tables, so each slot's status_index advances at most once per pass.
		int countCHG = 0;
		for(i=0;i<iMaxUPSModule+2; i++){
			if(Variables.moduleStatus[i] == -1)
				continue;
			if(Variables.moduleType[i] != 2)
				continue;
			if(Variables.ModuleLedColor[i] == 3)
				g2.drawImage(grayledImage, chgGroupx + xRateValue(2), chgGroupy + yRateValue(20) * countCHG + tablebarHeight + yRateValue(3), ledHeight, ledHeight, this);
			else if(Variables.ModuleLedColor[i] == 1)
				g2.drawImage(redledImage, chgGroupx + xRateValue(2), chgGroupy + yRateValue(20) * countCHG + tablebarHeight + yRateValue(3), ledHeight, ledHeight, this);
			else if(Variables.ModuleLedColor[i] == 2)
				g2.drawImage(yellowledImage, chgGroupx + xRateValue(2), chgGroupy + yRateValue(20) * countCHG + tablebarHeight + yRateValue(3), ledHeight, ledHeight, this);
			else
				g2.drawImage(greenledImage, chgGroupx + xRateValue(2), chgGroupy + yRateValue(20) * countCHG + tablebarHeight + yRateValue(3), ledHeight, ledHeight, this);
			g2.setColor(Color.black);
			// Names use the CHG prefix with the slot number, numbered the same way as in the upper
			// table.
			g2.drawString("CHG" + String.valueOf(i+1), chgGroupx + xRateValue(25), chgGroupy + yRateValue(20) * countCHG + yRateValue(15) + tablebarHeight);
			if((repaintCount % 5) == 0)		// advance status_index every 5 redraws
				status_index[i] ++;
			if(status_index[i] < 0 || status_index[i] >= Variables.ModuleStatusCount[i])
				status_index[i] = 0;
			tmpString = Variables.ModuleStatusArray[i][status_index[i]];
			x = 85;
			g2.drawString(tmpString, chgGroupx + xRateValue(x), chgGroupy + yRateValue(20) * countCHG + yRateValue(15) + tablebarHeight);
			// The columns at 235, 325, 415, 535 and 655 hold two voltages and two currents in
			// tenths, then the temperature formatted as in the upper information view.
			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 802, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			tmpString = String.valueOf((double)tmpInt / 10)+ "V ";
			x += 150;
			g2.drawString(tmpString, chgGroupx + xRateValue(x), chgGroupy + yRateValue(20) * countCHG + yRateValue(15)+ tablebarHeight);

			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 801, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			tmpString = String.valueOf((double)tmpInt / 10)+ "V ";
			x += 90;
			g2.drawString(tmpString, chgGroupx + xRateValue(x), chgGroupy + yRateValue(20) * countCHG + yRateValue(15) + tablebarHeight);

			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 829, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			tmpString = String.valueOf((double)tmpInt / 10) + "A";
			x += 90;
			g2.drawString(tmpString, chgGroupx + xRateValue(x), chgGroupy + yRateValue(20) * countCHG + yRateValue(15) + tablebarHeight);
			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 830, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			tmpString = String.valueOf((double)tmpInt / 10) + "A";
			x += 120;
			g2.drawString(tmpString, chgGroupx + xRateValue(x), chgGroupy + yRateValue(20) * countCHG + yRateValue(15)+ tablebarHeight);

			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 803, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			tmpString = mautil.convertTempString(Variables.BatteryCFData, tmpInt);
			tmpString += Variables.BatteryCF;
			x += 120;
			g2.drawString(tmpString, chgGroupx + xRateValue(x), chgGroupy + yRateValue(20) * countCHG + yRateValue(15) + tablebarHeight);
			countCHG++;
		}
	}
	else {		//information
		// Information mode shows three input voltages and the input frequency, read with the same
		// codes as the upper table's last two columns.
		int countCHG = 0;
		for(i=0;i<iMaxUPSModule+2; i++){
			if(Variables.moduleStatus[i] == -1)
				continue;
			if(Variables.moduleType[i] != 2)
				continue;
			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 902, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			tmpString = String.valueOf((double)tmpInt / 10)+ "V ";
			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 909, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			tmpString += String.valueOf((double)tmpInt / 10);
			tmpString += "V ";
			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 910, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			tmpString += String.valueOf((double)tmpInt / 10);
			tmpString += "V";
			x = 5;
			g2.drawString(tmpString, chgGroupx + xRateValue(x), chgGroupy + yRateValue(20) * countCHG + yRateValue(15) + tablebarHeight);
			tmpInt = mautil.magetUPSInfoInt(Manager2.osName, 901, Manager2.selPortIndex, i+1, -1, Manager2.ViewBuffer);
			tmpString = String.valueOf((double)tmpInt / 10)+ "Hz";
			x += 150;
			g2.drawString(tmpString, chgGroupx + xRateValue(x), chgGroupy + yRateValue(20) * countCHG + yRateValue(15)+ tablebarHeight);
			countCHG++;
		}
	}

	g2.setColor(Color.black);

	// A cursor change flagged by mouseMoved is applied here during painting, and the flag is then
	// cleared. The cursor therefore updates on the next Layout_High_Draw, not in the mouse handler
	// itself.
	if(mouseStatusChanged == 1) {
		mouseStatusChanged = 0;
		if(show_mousehand == 1){
			Manager2.dp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
		else {
			Manager2.dp.setCursor(Cursor.getDefaultCursor());
		}
	}
	// repaintCount goes back to 0 once it passes 60000. Its value drives the every-fifth-pass
	// status rotation above.
	repaintCount ++;
	if(repaintCount > 60000)
		repaintCount = 0;

	redrawStatus = false;
	return(g2);
  }		// end Layout_High_Draw

// Scales the layout positions to the current size
  protected void calculatePosition (int width, int height){
	super.calculatePosition(width, height);
	// Each field is recomputed from its fixed design number, so repeated calls at the same size
	// give the same values.
	tablebarHeight = yRateValue(24);
	upsGroupx = xRateValue(6);
	upsGroupy = yRateValue(70);
	chgGroupx = xRateValue(6);
	chgGroupy = yRateValue(260);
	sysStatusy = yRateValue(5);
	messageUPSy = yRateValue(50);
	status_label_x = xRateValue(82);
	status_label_y = yRateValue(26);
	status_value_x = xRateValue(550);
	input_data_x = xRateValue(17);
	input_data_y = yRateValue(81);
	bps_data_y = yRateValue(231);
	upsStatusx = xRateValue(20);
	upsStatusy = yRateValue(24);
	// LEDs are drawn 15 units square and scroll buttons 24 units square. Both use yRateValue for
	// width as well as height, so they stay square.
	ledHeight = yRateValue(15);
	scrollButtonHeight = yRateValue(24);
  }

  /**
   * Records which scroll button a press lands on. The four tests run in order, and only the first
   * match sets its flag.
   */
  public void mousePressed (int xx, int yy) {
	super.mousePressed(xx, yy);
 	// The button band starts at the rows plus the header plus 4 units. Once tablebarHeight is
 	// scaled, this is the same sum as yy + yRateValue(4) in Layout_High_Draw, where the buttons
 	// are drawn.
 	int height = yRateValue(20) * Variables.UPSModuleNO + tablebarHeight + yRateValue(4);
 	int heightCHG = yRateValue(20) * Variables.CHGModuleNO + tablebarHeight + yRateValue(4);
	// The left hit box spans DATA_BUTTON_X to DATA_BUTTON_X + 32 and the right one 370 to 402
	// units. Every bound is strict, so a point exactly on an edge misses.
	if((xx > upsGroupx + xRateValue(DATA_BUTTON_X)) && (xx < upsGroupx + xRateValue(DATA_BUTTON_X + 32)) && yy > (upsGroupy + height) && (yy < upsGroupy + height + yRateValue(24))) {
		upsTable_left_press = 1;
	}
	else if((xx > upsGroupx + xRateValue(DATA_BUTTON_X + 50)) && (xx < upsGroupx + xRateValue(DATA_BUTTON_X + 32 + 50)) && yy > (upsGroupy + height) && (yy < upsGroupy + height + yRateValue(24))) {
		upsTable_right_press = 1;
	}
	else if((xx > chgGroupx + xRateValue(DATA_BUTTON_X)) && (xx < chgGroupx + xRateValue(DATA_BUTTON_X + 32)) && yy > (chgGroupy + heightCHG) && (yy < chgGroupy + heightCHG + yRateValue(24))) {
		chgTable_left_press = 1;
	}
	else if((xx > chgGroupx + xRateValue(DATA_BUTTON_X + 50)) && (xx < chgGroupx + xRateValue(DATA_BUTTON_X + 32 + 50)) && yy > (chgGroupy + heightCHG) && (yy < chgGroupy + heightCHG + yRateValue(24))) {
		chgTable_right_press = 1;
	}
  }

  /**
   * Switches a table's view when the release falls on the button that was pressed: the left button
   * selects the table view (0) and the right one the information view (1). Both DemoSurface flags
   * are then set to 1, even if the selected view was already showing.
   */
  public void mouseReleased (int xx, int yy){
	super.mouseReleased(xx, yy);

//button
 	int height = yRateValue(20) * Variables.UPSModuleNO + tablebarHeight + yRateValue(4);
 	int heightCHG = yRateValue(20) * Variables.CHGModuleNO + tablebarHeight + yRateValue(4);

	if((xx > upsGroupx + xRateValue(DATA_BUTTON_X)) && (xx < upsGroupx + xRateValue(DATA_BUTTON_X+32)) && yy > (upsGroupy + height) && (yy < upsGroupy + height + yRateValue(24))) {
		if(upsTable_left_press == 1) {
			upsTable_index = 0;
			DemoSurface.Layout_Low = 1;
			DemoSurface.Layout_High = 1;
		}
	}
	else if((xx > upsGroupx + xRateValue(DATA_BUTTON_X+50)) && (xx < upsGroupx + xRateValue(DATA_BUTTON_X+50+32)) && yy > (upsGroupy + height) && (yy < upsGroupy + height + yRateValue(24))) {
		if(upsTable_right_press == 1) {
			upsTable_index = 1;
			DemoSurface.Layout_Low = 1;
			DemoSurface.Layout_High = 1;
		}
	}
	else if((xx > chgGroupx + xRateValue(DATA_BUTTON_X)) && (xx < chgGroupx + xRateValue(DATA_BUTTON_X+32)) && yy > (chgGroupy + heightCHG) && (yy < chgGroupy + heightCHG + yRateValue(24))) {
		if(chgTable_left_press == 1) {
			chgTable_index = 0;
			DemoSurface.Layout_Low = 1;
			DemoSurface.Layout_High = 1;
		}
	}
	else if((xx > chgGroupx + xRateValue(DATA_BUTTON_X+50)) && (xx < chgGroupx + xRateValue(DATA_BUTTON_X+50+32)) && yy > (chgGroupy + heightCHG) && (yy < chgGroupy + heightCHG + yRateValue(24))) {
		if(chgTable_right_press == 1) {
			chgTable_index = 1;
			DemoSurface.Layout_Low = 1;
			DemoSurface.Layout_High = 1;
		}
	}

	// All four press flags are cleared on every release, whether or not it lands on a button, so a
	// stale press cannot complete on a later click.
	upsTable_left_press = 0;
	upsTable_right_press = 0;
	chgTable_left_press = 0;
	chgTable_right_press = 0;
  }

  //Changes mouse icon to hand
  public void mouseMoved (int xx, int yy){
	super.mouseMoved(xx, yy);

	// This returns at once while the hand is shown, so the checks below run only while
	// show_mousehand is not 1.
	if(show_mousehand == 1)
		return;

 	int height = yRateValue(20) * Variables.UPSModuleNO + tablebarHeight + yRateValue(4);
 	int heightCHG = yRateValue(20) * Variables.CHGModuleNO + tablebarHeight + yRateValue(4);
	// The left button counts only in information mode and the right button only in table mode,
	// which matches the green button image drawn for each view.
	if((xx > upsGroupx + xRateValue(DATA_BUTTON_X)) && (xx < upsGroupx + xRateValue(DATA_BUTTON_X + 32)) && yy > (upsGroupy + height) && (yy < upsGroupy + height + yRateValue(24)) && upsTable_index == 1) {
		if(show_mousehand != 1){
			show_mousehand = 1;
			mouseStatusChanged = 1;
		}
	}
	else if((xx > upsGroupx + xRateValue(DATA_BUTTON_X + 50)) && (xx < upsGroupx + xRateValue(DATA_BUTTON_X + 32 + 50)) && yy > (upsGroupy + height) && (yy < upsGroupy + height + yRateValue(24)) && upsTable_index != 1) {
		if(show_mousehand != 1){
			show_mousehand = 1;
			mouseStatusChanged = 1;
		}
	}
	else if((xx > chgGroupx + xRateValue(DATA_BUTTON_X)) && (xx < chgGroupx + xRateValue(DATA_BUTTON_X + 32)) && yy > (chgGroupy + heightCHG) && (yy < chgGroupy + heightCHG + yRateValue(24)) && chgTable_index == 1) {
		if(show_mousehand != 1){
			show_mousehand = 1;
			mouseStatusChanged = 1;
		}
	}
	else if((xx > chgGroupx + xRateValue(DATA_BUTTON_X + 50)) && (xx < chgGroupx + xRateValue(DATA_BUTTON_X + 32 + 50)) && yy > (chgGroupy + heightCHG) && (yy < chgGroupy + heightCHG + yRateValue(24)) && chgTable_index != 1) {
		if(show_mousehand != 1){
			show_mousehand = 1;
			mouseStatusChanged = 1;
		}
	}
	else {
		if(show_mousehand == 1){
			show_mousehand = 0;
			mouseStatusChanged = 1;
		}
	}
  }
}
