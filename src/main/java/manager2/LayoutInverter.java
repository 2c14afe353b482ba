/*
 * Draws a UPS power-flow diagram onto a Graphics2D supplied by the caller, in two passes.
 * Layout_Low_Draw paints the static background: it loads the six component images on first use,
 * draws them, draws the framed message areas and the gradient conduit lines, and draws the status
 * string. Layout_High_Draw then paints the changing overlay: last-event text, a header row,
 * animated dashed flow lines chosen from the run mode and the value at MBSPosition[1], and a
 * status line. Layout_High_Draw draws nothing while aclineImage is still null, so Layout_Low_Draw
 * must have run at least once first. The static images, cclarrowInverter and statusString are
 * shared by every instance; nothing in this class changes cclarrowInverter.
 */
package manager2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.net.URL;

import javax.swing.JPanel;

import upsshare.sutil;

public class LayoutInverter extends JPanel
{
  // Images
  static URL acline_url = DemoSurface.class.getResource("images/acline.gif");
  /**
   * Null means the images have not been loaded yet. Both draw methods test only this field,
   * because Layout_Low_Draw assigns all six images in the same block.
   */
  static Image aclineImage = null;

  static URL bypass_url = DemoSurface.class.getResource("images/bypass.gif");
  static Image bypassImage = null;

  static URL load_url = DemoSurface.class.getResource("images/load1.gif");
  static Image loadImage = null;

  static URL battery_url = DemoSurface.class.getResource("images/battery3.gif");
  static Image batteryImage = null;

  static URL inverter_url_normal = DemoSurface.class.getResource("images/inverter35.gif");
  /**
   * Drawn in Layout_Low_Draw as the resting inverter symbol; the fault image below is drawn over
   * it at the same position by Layout_High_Draw.
   */
  static Image inverterImageNormal = null;


  static URL inverter_url_fault = DemoSurface.class.getResource("images/inverter35_flash.gif");
  static Image inverterImageFault = null;



  /**
   * Top-left pixel positions of the images. The conduit coordinates in Layout_Low_Draw are
   * hard-coded to meet them: the AC line ends at x=267, which is inverterGroupx, and the load line
   * ends at x=502, which is loadGroupx.
   */
  final int aclineGroupx = 31;
  final int aclineGroupy = 184;
  final int loadGroupx = 502;
  final int loadGroupy = 184;


  final int bypassGroupx = 267;
  final int bypassGroupy = 70;

  final int batteryGroupx = 271;
  final int batteryGroupy = 273;
  final int inverterGroupx = 267;
  final int inverterGroupy = 170;

  // parameter for MessageGroup
  final int messageGroupx = 0;
  /**
   * The lower message frame covers y=337 to 370 (height 33), so the event strings drawn at y=352
   * and y=366 fall inside it.
   */
  final int messageGroupy = 337;

  final int messageUPSx = 0;
  final int messageUPSy = 46;
  /**
   * Baseline of the status string drawn by Layout_Low_Draw. Layout_High_Draw draws its own status
   * text on the same baseline, y=18, at x=187.
   */
  static final int upsStatusx = 10;
  static final int upsStatusy = 18;
  /**
   * Pixel offset added to the start of every flow dash, so repaints with different values slide
   * the dashes along their paths. One branch checks it against 0x12.
   */
  static int cclarrowInverter = 0;
  static String statusString = "";
  /**
   * Set to true at the end of every Layout_Low_Draw call.
   */
  static boolean redrawStatus = false;

  /**
   * Paints the background layer and returns the same g2. It leaves the colour set to grey and
   * anti-aliasing switched off.
   */
  Graphics2D Layout_Low_Draw(int width, int height, Graphics2D g2)
  {
     int cclProtocol = Manager2.Protocol;
     Font font1 =  Manager2.cclFont;
     g2.setFont(font1);

     // On the first call, all six images are requested and the call blocks on a MediaTracker until
     // each ID has finished loading or failed. An exception, such as an interruption while
     // waiting, is swallowed, and any remaining IDs are not waited for.
     if (aclineImage == null)
     {
        aclineImage = getToolkit().getImage(acline_url);
        loadImage = getToolkit().getImage(load_url);
        batteryImage = getToolkit().getImage(battery_url);
        bypassImage = getToolkit().getImage(bypass_url);
        inverterImageNormal = getToolkit().getImage(inverter_url_normal);
        inverterImageFault = getToolkit().getImage(inverter_url_fault);

        try
        {
           MediaTracker tracker = new MediaTracker(this);
           tracker.addImage(aclineImage, 0);
           tracker.addImage(loadImage, 1);
           tracker.addImage(batteryImage, 2);
           tracker.addImage(bypassImage, 3);
           tracker.addImage(inverterImageNormal, 4);
           tracker.addImage(inverterImageFault, 5);
           tracker.waitForID(0);
           tracker.waitForID(1);
           tracker.waitForID(2);
           tracker.waitForID(3);
           tracker.waitForID(4);
           tracker.waitForID(5);
        }
        catch (Exception e)
        {
        }
     }

     // drawImage is passed this panel as observer, so any image still arriving asynchronously
     // triggers a repaint when more pixels are ready.
     if (aclineImage != null)
        g2.drawImage(aclineImage, aclineGroupx, aclineGroupy, this);
     if (aclineImage != null)
        g2.drawImage(bypassImage, bypassGroupx, bypassGroupy, this);
     if (aclineImage != null)
        g2.drawImage(batteryImage, batteryGroupx, batteryGroupy, this);
     if (aclineImage != null)
        g2.drawImage(inverterImageNormal, inverterGroupx, inverterGroupy, this);
     if (aclineImage != null)
        g2.drawImage(loadImage, loadGroupx, loadGroupy, this);


     // MessageGroup
     DrawGroup(g2, messageGroupx, 2, 670, 332, 1, 0, 0, null);
     // Method 0 gives a sunken two-pixel frame, and cclPaint 1 first fills the area with the
     // background colour. Text in this area, such as the event strings from Layout_High_Draw,
     // therefore has to be drawn after this call.
     DrawGroup(g2, messageGroupx, messageGroupy, 670, 33, 2, 0, 1,
               g2.getBackground());

//===============  Draw Lines from AclineImage to LoadImage  ==============
     Paint old_paint = g2.getPaint();
     // The paint and stroke are saved so they can be restored after the conduit drawing. The cast
     // throws ClassCastException if the current stroke is not a BasicStroke.
     BasicStroke old_solid = (BasicStroke) g2.getStroke();
     Color color1 = new Color(0x07, 0x81, 0x81);
     Color color2 = new Color(0x00, 0x64, 0x64);
     // With cyclic set to true, the two colours alternate along the diagonal from (2,2) to (10,10)
     // and repeat across the whole line, which gives a striped pipe.
     GradientPaint gp = new GradientPaint(2F, 2F, color2, 10F, 10F, color1,
                                          true);

     g2.setPaint(gp);
     // CAP_BUTT adds nothing past the endpoints, so each line stops exactly at the image edge it
     // was aimed at.
     BasicStroke solid = new BasicStroke(10F, BasicStroke.CAP_BUTT,
                                         BasicStroke.JOIN_ROUND);
     g2.setStroke(solid);
     //aclineline
     g2.drawLine(117, 198, 267, 198);
     //load line
     g2.drawLine(353, 198, 502, 198);

     // byPass line
     g2.drawLine(192, 79, 192, 198);
     g2.drawLine(187, 84, 267, 84);
     g2.drawLine(353, 84, 432, 84);
     g2.drawLine(427, 79, 427, 198);

     // Battery line
     g2.drawLine(309, 226, 309, 281);

     // Lighter, thinner pass over the same lines
     color1 = new Color(0x0A, 0xA0, 0xA0);
     color2 = new Color(0x00, 0x64, 0x64);
     gp = new GradientPaint(2F, 2F, color2, 10F, 10F, color1, true);
     g2.setPaint(gp);
     solid = new BasicStroke(8F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
     g2.setStroke(solid);
     g2.drawLine(117, 198, 267, 198);
     g2.drawLine(353, 198, 502, 198);
     g2.drawLine(353, 198, 502, 198);

     g2.drawLine(192, 80, 192, 198);
     g2.drawLine(188, 84, 267, 84);
     g2.drawLine(353, 84, 431, 84);
     g2.drawLine(427, 80, 427, 198);
     g2.drawLine(309, 226, 309, 281);
     // Anti-aliasing is switched off here and stays off for whatever draws on g2 next.
     g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_OFF);
     g2.setStroke(old_solid);
     g2.setPaint(old_paint);
//==========================================================================

     g2.setColor(Manager2.color_general);
     g2.drawString(Variables.UpsStatusString, upsStatusx, upsStatusy);
     color1 = new Color(0x9E, 0x9A, 0x97);
     g2.setColor(color1);

     redrawStatus  = true;
     return g2;
   }

     /**
      * Paints the changing layer over the background and returns the same g2. It reads only shared
      * state from Variables and Manager2.
      */
     Graphics2D Layout_High_Draw(int width, int height, Graphics2D g2)
     {
        int cclProtocol = Manager2.Protocol;
        Font font1 = mautil.cclSetFont(1,0,10);
		g2.setFont(font1); 
		g2.drawString("  ", 0x80, 0x18);
        font1 = Manager2.cclFont;
        g2.setFont(font1);
	
        // The images are loaded only by Layout_Low_Draw, so until that has run this returns
        // without drawing anything.
        if (aclineImage == null)
           return g2;

        // Event codes 0x00, 0x12 and 0x13 are drawn in the general colour; any other code is drawn
        // in the warning colour. The second event line below follows the same rule.
        switch (Variables.LastEvent1_1Data)
        {
           case 0x00:
           case 0x12:
           case 0x13:
           g2.setColor(Manager2.color_general);
           break;
           default:
           g2.setColor(Manager2.color_warn);
           break;
        }
        g2.drawString(Variables.LastEvent1_1String, 6, 352);

        switch (Variables.LastEvent2_1Data)
        {
           case 0x00:
           case 0x12:
           case 0x13:
           g2.setColor(Manager2.color_general);
           break;
           default:
           g2.setColor(Manager2.color_warn);
           break;
        }
        g2.drawString(Variables.LastEvent2_1String, 6, 366);

        g2.setColor(Manager2.color_general);

        FontMetrics metrics = g2.getFontMetrics();

        // The header row runs between y=25 and y=50 and is split into cells by dividers at x=130,
        // 320 and 480.
        g2.drawLine(0, 25, 630, 25);
        g2.drawLine(0, 50, 630, 50);

        String tmpString = Variables.systemName;
        int tmpInt = metrics.stringWidth(tmpString);
        // Each cell centres its text in a 120 px slot: x = start + (120 - width) / 2. For example,
        // a 60 px name gives 0 + 30 + 10 = 40. Text wider than 120 px moves left of the slot
        // start.
        g2.drawString(tmpString, 0 + (120 - tmpInt) / 2 + 10, 46);

        g2.drawLine(130, 25, 130, 50);

        tmpString = mautil.magetResourceMsg("MainLayout_SerialNumber");
        tmpString += (":");
        tmpString += (Variables.serialNumber[0]);
        tmpInt = metrics.stringWidth(tmpString);
        g2.drawString(tmpString, 180 + (120 - tmpInt) / 2, 46);

        g2.drawLine(320, 25, 320, 50);

        tmpString = Variables.BatteryTemp + " ";
        // 0 selects Celsius, otherwise Fahrenheit
	if(mautil.magetDataInt(Manager2.osName, 0x44f, -1, 0) == 0)
        {
          tmpString += String.valueOf(Variables.temperature[0]);
          // U+00B0 is the degree sign.
          tmpString += "\u00B0C";
        }
        else
        {
          // For example, 25 gives 25 * 9 / 5 + 32 = 77.
          tmpString += String.valueOf( (Variables.temperature[0] ) * 9 / 5 + 32);
          tmpString += "\u00B0F";
        }
        tmpInt = metrics.stringWidth(tmpString);
        g2.drawString(tmpString, 361 + (120 - tmpInt) / 2, 46);

        g2.drawLine(480, 25, 480, 50);

        tmpString = Variables.ComPortString + ": ";
        tmpString += String.valueOf(Variables.ComPortDataString);
        tmpInt = metrics.stringWidth(tmpString);
	    g2.drawString(tmpString, 481 + (120 - tmpInt) / 2, 46);

        // The paint, stroke and colour are saved here and restored at the end of the flow-drawing
        // block below.
        Paint old_paint = g2.getPaint();
        BasicStroke old_solid = (BasicStroke) g2.getStroke();
		Color oldColor = g2.getColor();

        // A 4 px stroke for the flow dashes, which sit inside the 10 px conduits drawn by
        // Layout_Low_Draw.
        BasicStroke solid = new BasicStroke(4F, BasicStroke.CAP_BUTT,
                                            BasicStroke.JOIN_ROUND);
        g2.setStroke(solid);

        int mbsPosition = Variables.MBSPosition[1];
        int mode = Variables.currentRunMode[1]; 
        boolean isInverterExist = false;
        int i;
        // Scans module slots 1 to 24 and stops at the first one marked 1. Slot 0 is not examined.
        for(i=1;i<25;i++)
        {
          if (Variables.isModuleExist[i] == 1)
          {
             isInverterExist = true;
             break;    
          }             
        } 
		// If Inverter is alive then display power flow
        if(sutil.sCheckUPSStatus(Variables.moduleStatus[0],1)!=1)
        { if (mbsPosition == 2)  //  draw lines from batteryGroup to invertorGroup
//=====================Draw Lines for Battery from Emergency==========
        {

           g2.setColor(Color.red);
		
           // Each flow loop uses the same scheme. Dashes are 15 px (0xF) long and 26 px (0x1A)
           // apart, shifted by cclarrowInverter, then clipped to one segment: a dash ending before
           // the segment is skipped, a dash starting past it is skipped, and an overlapping dash
           // is trimmed. With offset 0, i=0 spans 111..126 and is trimmed to 116..126; i=3 spans
           // 189..204 and is trimmed to 189..194; i=4 starts at 215 and is skipped.
           for (i = 0; i < 5; i++)
           {
              int dashStartX = 0x6F + i * 0x1A + cclarrowInverter;
              int dashStartY = 0xC6;
              int dashEndX = dashStartX + 0xF, dashEndY = dashStartY;

              if (dashEndX < 0x74)
                 continue;
              if (dashStartX < 0x74)
                 dashStartX = 0x74;
              if (dashStartX > 0xC2)
                 continue;
              if (dashEndX > 0xC2)
                 dashEndX = 0xC2;
              g2.drawLine(dashStartX, dashStartY, dashEndX, dashEndY);
           }
           // This vertical run at x=191 subtracts the offset, so its dashes move up as the offset
           // grows. They are clipped to y=85..194.
           for (i = 0; i < 6; i++)
           {
              int dashStartX = 0xBF, dashStartY = 0x4a + i * 0x1A - cclarrowInverter;
              int dashEndX = dashStartX, dashEndY = dashStartY + 0xF;
              if (dashEndY < 0x55)
                 continue;
              if (dashStartY < 0x55)
                 dashStartY = 0x55;
              if (dashStartY > 0xC2)
                 continue;
              if (dashEndY > 0xC2)
                 dashEndY = 0xC2;
              g2.drawLine(dashStartX, dashStartY, dashEndX, dashEndY);
           }
           // This run follows the top line at y=84 from x=197 to 267. When the offset is 0x12, the
           // first dash is lengthened by one pixel.
           for (i = 0; i < 4; i++)
           {
              int dashStartX = 0xBB + i * 0x1A + cclarrowInverter;
              int dashStartY = 0x54;
              int dashEndX = dashStartX + 0xf, dashEndY = dashStartY;

              if (dashEndX < 0xC5)
                 continue;
              if (dashStartX < 0xC5)
                 dashStartX = 0xC5;
              if (dashStartX > 0x10B)
                 continue;
              if (dashEndX > 0x10B)
                 dashEndX = 0x10B;
              if ( (i == 0) && (cclarrowInverter == 0x12))
                 dashEndX += 1;
              g2.drawLine(dashStartX, dashStartY, dashEndX, dashEndY);
           }
           // Continues along y=84 on the right side of the bypass, from x=356 to 422.
           for (i = 0; i < 5; i++)
           {
              int dashStartX = 0x153 + i * 0x1A + cclarrowInverter;
              int dashStartY = 0x54;
              int dashEndX = dashStartX + 0xF, dashEndY = dashStartY;

              if (dashEndX < 0x164)
                 continue;
              if (dashStartX < 0x164)
                 dashStartX = 0x164;
              if (dashStartX > 0x1A6)
                 continue;
              if (dashEndX > 0x1A6)
                 dashEndX = 0x1A6;
              g2.drawLine(dashStartX, dashStartY, dashEndX, dashEndY);
           }
           // This vertical run at x=426 adds the offset, so its dashes move down. They are clipped
           // to y=81..194, which brings the route back to the load line.
           for (i = 0; i < 6; i++)
           {
              int dashStartX = 0x1AA, dashStartY = 0x53 + i * 0x1A + cclarrowInverter;
              int dashEndX = dashStartX, dashEndY = dashStartY + 0xF;
              if (dashEndY < 0x51)
                 continue;
              if (dashStartY < 0x51)
                 dashStartY = 0x51;
              if (dashStartY > 0xC2)
                 continue;
              if (dashEndY > 0xC2)
                 dashEndY = 0xC2;
              g2.drawLine(dashStartX, dashStartY, dashEndX, dashEndY);
           }
           // The load-side run on y=198 starts at 397 + 26 = 423 plus the offset and is clipped to
           // x=421..502, the left edge of the load image.
           for (i = 0; i < 9; i++)
           {
              int dashStartX = 0x18D + i * 0x1A + cclarrowInverter + 0x1A;
              int dashStartY = 0xC6;
              int dashEndX = dashStartX + 0xF, dashEndY = dashStartY;

              if (dashEndX < 0x1A5)
                 continue;
              if (dashStartX < 0x1A5)
                 dashStartX = 0x1A5;
              if (dashStartX > 0x1F6)
                 continue;
              if (dashEndX > 0x1F6)
                 dashEndX = 0x1F6;
              g2.drawLine(dashStartX, dashStartY, dashEndX, dashEndY);
           }

           // The fault symbol is drawn over the normal inverter image only when a module exists
           // and the run mode is 6.
           if (isInverterExist && mode == 6) // display the fault inverter symbol
           {
              g2.drawImage(inverterImageFault, inverterGroupx, inverterGroupy,
                           this);
           }
        }
        else if ( ( (mbsPosition == 1 && (mode == 3 || mode == 2)) ||
            (mbsPosition == 0 && (mode == 2)) ) && isInverterExist)
           //draw lines from invertorGroup to loadGroup
        {
           // Mode 2 is drawn in red. Every other mode that reaches this branch is drawn in green,
           // and given the condition above that is only mbsPosition 1 with mode 3.
           Color color1;
           if (mode == 2)
              color1 = Color.red;
           else
              color1 = new Color(0x7b, 0xfe, 0x81);

            g2.setColor(color1);
            // Covers the AC side on y=198 from x=116 to 267, the inverter's left edge.
            for (i = 0; i < 10; i++)
            {
              int dashStartX = 0x6f + i * 0x1A + cclarrowInverter;
              int dashStartY = 0xc6;
              int dashEndX = dashStartX + 0xf, dashEndY = dashStartY;

              if (dashEndX < 0x74)
                 continue;
              if (dashStartX < 0x74)
                 dashStartX = 0x74;
              if (dashStartX > 0x10b)
                 continue;
              if (dashEndX > 0x10b)
                 dashEndX = 0x10b;
              g2.drawLine(dashStartX, dashStartY, dashEndX, dashEndY);
            }
            for (i = 0; i < 9; i++)
            {
              int dashStartX = 0x18d + i * 0x1A + cclarrowInverter + 0x1A;
              int dashStartY = 0xc6;
              int dashEndX = dashStartX + 0xf, dashEndY = dashStartY;

              if (dashEndX < 0x1A5)
                 continue;
              if (dashStartX < 0x1A5)
                 dashStartX = 0x1A5;
              if (dashStartX > 0x1F6)
                 continue;
              if (dashEndX > 0x1F6)
                 dashEndX = 0x1F6;
              g2.drawLine(dashStartX, dashStartY, dashEndX, dashEndY);
            }

            // These dashes start right of the inverter and have no upper clip. With three dashes,
            // the last one ends at 402 plus the offset.
            for (i = 0; i < 3; i++)
            {
              int dashStartX = 0x14f + i * 0x1A + cclarrowInverter;
              int dashStartY = 0xc6;
              int dashEndX = dashStartX + 0xf, dashEndY = dashStartY;

              if (dashEndX < 0x160)
                 continue;
              if (dashStartX < 0x160)
                 dashStartX = 0x160;
              g2.drawLine(dashStartX, dashStartY, dashEndX, dashEndY);
            }
        }
        else if (mbsPosition == 1 && mode == 4 && isInverterExist)
        //draw lines to batteryGroup
        {
           g2.setColor(Color.red);

           for (i = 0; i < 9; i++)
           {
              int dashStartX = 0x18d + i * 0x1A + cclarrowInverter + 0x1A;
              int dashStartY = 0xc6;
              int dashEndX = dashStartX + 0xf, dashEndY = dashStartY;

              if (dashEndX < 0x1A5)
                 continue;
              if (dashStartX < 0x1A5)
                 dashStartX = 0x1A5;
              if (dashStartX > 0x1F6)
                 continue;
              if (dashEndX > 0x1F6)
                 dashEndX = 0x1F6;
              g2.drawLine(dashStartX, dashStartY, dashEndX, dashEndY);
           }
           for (i = 0; i < 3; i++)
           {
              int dashStartX = 0x14f + i * 0x1A + cclarrowInverter;
              int dashStartY = 0xc6;
              int dashEndX = dashStartX + 0xf, dashEndY = dashStartY;

              if (dashEndX < 0x160)
                 continue;
              if (dashStartX < 0x160)
                 dashStartX = 0x160;
              g2.drawLine(dashStartX, dashStartY, dashEndX, dashEndY);
           }
           for (i = 0; i < 5; i++)
           {
              int dashStartX = 0x135, dashStartY = 0xC8 + i * 0x1A - cclarrowInverter;
              int dashEndX = dashStartX, dashEndY = dashStartY + 0xF;
              if (dashEndY < 0xE2)
                 continue;
              if (dashStartY < 0xE2)
                 dashStartY = 0xE2;
              if (dashStartY > 0x119)
                 continue;
              if (dashEndY > 0x119)
                 dashEndY = 0x119;
              g2.drawLine(dashStartX, dashStartY, dashEndX, dashEndY);
           }
        }
         else if ((mbsPosition == 1 ||
                   mbsPosition == 0) && mode == 6 && isInverterExist)
        {
           g2.drawImage(inverterImageFault, inverterGroupx, inverterGroupy,
                        this);
        }    
		g2.setColor(oldColor);
        g2.setStroke(old_solid);
        g2.setPaint(old_paint);
        }

        // The general colour is used only when moduleStatus[0] is 0 and either no module exists or
        // the mode is not 2, 4 or 6. Otherwise the warning colour is used.
        if (Variables.moduleStatus[0] == 0 &&
            ( (isInverterExist == false ||
               (Variables.currentRunMode[1] != 4
                && Variables.currentRunMode[1] != 2 && Variables.currentRunMode[1] != 6))))
        {
           g2.setColor(Manager2.color_general);
        }
        else
        {
           g2.setColor(Manager2.color_warn);
        }

        // The status text is rebuilt on every call and stays empty when upsStatusArray[0] is null.
        // If a module exists and the status is neither normal nor communication-lost, the text
        // becomes "<mode>,<status>". If the status is normal, the mode string alone is shown.
        // Communication-lost, or no module, shows the status text unchanged.
        statusString = "";
        if (Variables.upsStatusArray[0] != null)
        {
           if (! (Variables.upsStatusArray[0].
                  equals(mautil.magetResourceMsg("Dialog_Status_Normal"))))
           {

              if (Variables.upsStatusArray[0].equals(mautil.
                  magetResourceMsg("EVENT_SYSTEM_COMMUNICATION_LOST")))
              {
                 statusString = Variables.upsStatusArray[0];
              }
              else
              {
                 if (isInverterExist)
                 {
                    statusString = mautil.getModeString(Variables.currentRunMode[1]);
                    statusString = statusString + (",");
                    statusString = statusString + Variables.upsStatusArray[0];
                 }
                 else
                    statusString = Variables.upsStatusArray[0];
              }
           }
           else if (isInverterExist)
           {
              statusString = mautil.getModeString(Variables.currentRunMode[1]);
           }
           else
              statusString = Variables.upsStatusArray[0];
        }

        // Drawn at (187,18), on the same baseline as the status string from Layout_Low_Draw.
        g2.drawString(statusString, 0xBB, 0x12);


        return g2;
     }

  // method: 0 - Down, 1 - Up
  // cclPaint: 1 -> fill with cclColor, 0 -> NOT fill with cclColor
  void DrawGroup(Graphics2D g2, int x, int y, int width, int height,
                         int depth, int method, int cclPaint, Color cclColor)
  {
     // A depth of zero or less is treated as 1, so at least one ring is always drawn.
     if (depth <= 1) depth = 1;
     if (cclPaint == 1)
     {
        g2.setColor(cclColor);
        g2.fillRect(x, y, width, height);
     }
     // Ring i is inset by i pixels on every side. With depth 2 at (0,337,670,33), ring 0 runs from
     // x=0..670 and y=337..370, and ring 1 from x=1..669 and y=338..369. Because the right and
     // bottom edges sit at x+width and y+height, the frame covers width+1 by height+1 pixels.
     for(int i = 0; i < depth; i++)
     {
        // Method 0 makes the top and left edges dark and the bottom and right edges light, which
        // looks sunken. Any other value reverses the colours.
        if (method == 0)
           g2.setColor(new Color(100, 100, 100));
        else
           g2.setColor(new Color(0xDC, 0xDC, 0xDC));

        g2.drawLine(x + i, y + i, width + x - i, y + i);
        g2.drawLine(x + i, y + i, x + i, height + y - i);
        if (method == 0)
           g2.setColor(new Color(0xDC, 0xDC, 0xDC));
        else
           g2.setColor(new Color(100, 100, 100));
        g2.drawLine(width + x - i, y + i, width + x - i, height + y - i);
        g2.drawLine(x + i, height + y - i, width + x - i, height + y - i);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_OFF);
		
     }
  }

}
