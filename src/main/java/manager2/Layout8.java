/*
 * Draws a UPS power-flow diagram onto a Graphics2D, scaled to the panel size: a header with
 * status, time and device info, a framed chart with mains, bypass, charger, battery, inverter and
 * load images joined by path channels, and a message strip with the last two events.
 * Layout_Low_Draw first calls calculatePosition, which sets the static widthImage, heightImage and
 * locationY that every other drawing method reads, and then paints the static background layer.
 * Layout_High_Draw then paints text and, when a module is present, the flow overlays, measured
 * values and outlet states on top of it. The two calls must run in that order for each repaint.
 * The first instance loads all images once into static fields, so every later instance reuses
 * them.
 */
package manager2;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;

import sclass.Products;

/**
 * Each position or size field below is a fraction of the design chart size. A pixel coordinate is
 * locationX or locationY plus the fraction times widthImage or heightImage, so the whole diagram
 * scales with the panel width.
 */
public class Layout8 extends LayoutBase{

  /**
   * Chart size in pixels as set by calculatePosition. The fields are static, so every instance and
   * every drawing method shares the values from the most recent layout pass.
   */
  static int heightImage=0;
  static int widthImage=0;
  /**
   * Offsets added to every chart coordinate. calculatePosition recomputes locationY so the chart
   * sits centred between the header and the message group.
   */
  static int locationX=0;
  static int locationY=0;
  /**
   * Fill colours for the battery-capacity blocks and the load-meter cells. Red is chosen when
   * isBatteryLow or isOverLoad holds.
   */
  final static Color green=new Color(132,197,37);
  final static Color red=new Color(218,37,29);
  /**
   * Read from Manager2.style once, when the class initializes. Each fraction below divides a
   * design pixel count by these, so 88/WIDTH times a widthImage equal to the design width gives 88
   * px, and at twice that width it gives 176 px.
   */
  final static double WIDTH=Manager2.style.getDefaultChartWidth(); 
  final static double HEIGHT=Manager2.style.getDefaultChartHeight(); 
  
  boolean isSizeChanged=true;  	 //flag of size changing
  boolean isDataChanged=true; 	 //flag of data changing
  boolean isUpdateLanguage=false; //flag of changing language 

  static Image tmpImg1,tmpImg2; 	          //temp image 
  static Graphics2D tmpImgG;                    //temp graphics

  /**
   * All fractions up to the images are design pixels over the design width or height. Those over
   * WIDTH must be scaled by widthImage and those over HEIGHT by heightImage, or elements drift when
   * the aspect ratio differs.
   */
  double space4=(double)4/WIDTH;                          //space between the two word string
  /**
   * Gap between the right end of a label and the left edge of its value box. Labels are
   * right-aligned so they end this far left of the value text.
   */
  double intervalStringValue=(double)10/WIDTH;          //interval  between string and value
  double   bpsVoltStringY=(double)42/HEIGHT;             //bypass電壓 string y position
  double   bpsFreStringY=(double)67/HEIGHT;              //bypass頻率 string y position
  double   inputVoltStringX=(double)35/WIDTH;           // 輸入標簽 x position
  double   inputVoltStringY=(double)142/HEIGHT;          //輸入電壓 y position   
  double   inputFreStringY=(double)167/HEIGHT;           //輸入頻率 y position 
  double   outputVoltStringX=(double)475/WIDTH;         // 輸出標簽 x position
  double   outputVoltStringY=(double)97/HEIGHT;          //輸出電壓 y position   
  double   outputFreStringY=(double)122/HEIGHT;          //输出頻率 string y position
  double   outputCurrStringX=(double)650/WIDTH;         //輸出電流  string x position
  double   outputCurrStringY=(double)130/HEIGHT;         //輸出電流  string y position
  double   outputPowerStringY=(double)155/HEIGHT;        //有功 string y position
  double   dataWidth=(double)45/WIDTH;               //data width
  double   dataHeight=(double)20/HEIGHT;              //data height
  double   dataIntervalX=(double)3/WIDTH;          //interval betweern data box and其數值
  double   dataIntervalY=(double)5/HEIGHT;         //interval betweern data box and其數值 
  double   bypassStringX=(double)298/WIDTH;          //Bypass標簽X 
  double   bypassStringY=(double)40/HEIGHT;          //Bypass標簽Y 
  double   fontSizePart=(double)14/WIDTH;         //輔助data box字體
  double   fontSizeData=(double)12/WIDTH; 				  //data box字體
  double   bypassBeginX=(double)183/WIDTH;        //bypassbegin x 
  double   bypassEndX=(double)458/WIDTH ;         //bypassendx   
  double   bypassY=(double)54/HEIGHT;              //bypass y      
  double   bpslineY=(double)30/HEIGHT;              //bps y 
  /**
   * Each image URL is resolved against the Manager2 class, and Class.getResource returns null when
   * the file is missing. The matching Image fields stay null until the first init call loads them.
   */
  static URL acline_url =Manager2.class.getResource("images/bi/acline.gif");
  static Image aclineImage=null;  //輸入電源圖片
  static URL aclineRW_url = Manager2.class.getResource("images/bi/aclineRW.gif");
  static Image aclineRWImage = null;  //市電故障圖片
  static URL aclineYW_url = Manager2.class.getResource("images/bi/aclineYW.gif");
  static Image aclineYWImage = null;  //市電异常	圖片  
  /**
   * Path thickness in design pixels. The white channel (blankLineWidth 12) starts lineInterval 2
   * above the flow image (lineWidth 8), so on the bypass run the channel covers bypassY-2 to
   * bypassY+10 while the image covers bypassY to bypassY+8, leaving a 2 px white border on each
   * side.
   */
  double lineWidth=(double)8/HEIGHT;               //正常圖片length
  double blankLineWidth=(double)12/HEIGHT;        //空白圖片length
  double lineInterval=(double)2/HEIGHT;           //正常與空白圖片length
  double   aclineX=(double)88/WIDTH;              //市电圖片x position
  double   aclineY=(double)128/HEIGHT;              //市电圖片y position
  double   aclineWidth=(double)80/WIDTH;        //市电圖片width
  double   aclineHeight=(double)57/HEIGHT;       //市电圖片height

  static URL battery_url =Manager2.class.getResource("images/bi/battery.gif");
  static Image batteryImage=null;  //電池圖片
  static URL batteryRW_url = Manager2.class.getResource("images/bi/batteryRW.gif");
  static Image batteryRWImage = null;  //電池工作不良圖片
  static URL batteryYW_url = Manager2.class.getResource("images/bi/batteryYW.gif");
  static Image batteryYWImage = null;  //電池电量不足圖片
  double batteryX=(double)324/WIDTH;               //電池圖片x position
  double batteryY=(double)210/HEIGHT;              //電池圖片y position
  double batteryWidth=(double)100/WIDTH;        //電池圖片width
  double batteryHeight=(double)80/HEIGHT;      //電池圖片height
  double batteryVoltLabelY=(double)310/HEIGHT;          //電池電压标签y
  double batteryVoltValueX=(double)320/WIDTH;           //電池電压数据x
  double backTimeLabelY=(double)335/HEIGHT;          //後备时间标签y
  double abmLabelY=(double)360/HEIGHT;          //電池狀態标签y
  double   batteryDataWidth=(double)60/WIDTH;               //電池數据width

  static URL chargerC_url = Manager2.class.getResource("images/bi/chargerC.gif");
  static Image chargerCImage=null;  //充電器圖片
  static URL chargerE_url =Manager2.class.getResource("images/bi/chargerE.gif");
  static Image chargerEImage=null;  //充電器圖片
  static URL chargerT_url =Manager2.class.getResource("images/bi/chargerT.gif");
  static Image chargerTImage=null;  //充電器圖片
  double   chargerX=(double)212/WIDTH;             //充電器圖片x position
  double   chargerY=(double)227/HEIGHT;            //充電器圖片y position
  double   chargerWidth=(double)80/WIDTH;       //充電器圖片width
  double   chargerHeight=(double)57/HEIGHT;      //充電器圖片height

  static URL inverterC_url = Manager2.class.getResource("images/bi/inverterC.gif");
  static Image inverterCImage=null;  //换向器圖片
  static URL inverterE_url =Manager2.class.getResource("images/bi/inverterE.gif");
  static Image inverterEImage=null;  //换向器圖片
  static URL inverterT_url =Manager2.class.getResource("images/bi/inverterT.gif");
  static Image inverterTImage=null;  //换向器圖片
  double   inverterX=(double)333/WIDTH;            //换向器圖片x position
  double   inverterY=(double)128/HEIGHT;           //换向器圖片y position
  double   inverterWidth=(double)80/WIDTH;      //换向器圖片width
  double   inverterHeight=(double)57/HEIGHT;     //换向器圖片height

  /**
   * UPS enclosure frame. It spans design x 200 to 437 and y 104 to about 301, with edges
   * upsLineWidth thick, and it surrounds the charger, inverter and the paths between them.
   */
  double    upsX=(double)200/WIDTH;               //ups矩形x position
  double    upsY=(double)104/HEIGHT;               //ups矩形y position
  double    upsLineWidth=(double)2/HEIGHT;         //ups矩形線length
  double    rectWidth=(double)237/WIDTH;          //ups矩形width
  double    rectHeight=(double)195/HEIGHT;         //ups矩形height
  
  static URL upsH_url=Manager2.class.getResource("images/bi/upsh.gif");
  static Image upsHImage=null;  //ups水平線圖片
  static URL upsHRW_url=Manager2.class.getResource("images/bi/upshRW.gif");
  static Image upsHRWImage=null;  //ups故障水平線圖片
  static URL upsHYW_url=Manager2.class.getResource("images/bi/upshYW.gif");
  static Image upsHYWImage=null;  //ups告警水平線圖片
  
  static URL upsV_url =Manager2.class.getResource("images/bi/upsv.gif");
  static Image upsVImage=null;  //ups垂直正常圖片  
  static URL upsVRW_url =Manager2.class.getResource("images/bi/upsvRW.gif");
  static Image upsVRWImage=null;  //ups垂直故障圖片  
  static URL upsVYW_url =Manager2.class.getResource("images/bi/upsvYW.gif");
  static Image upsVYWImage=null;  //ups垂直告警圖片  

  static URL loadC_url =Manager2.class.getResource("images/bi/loadC.gif");
  static Image  loadCImage=null;  //负载正常圖片
  static URL loadRWC_url =Manager2.class.getResource("images/bi/loadRWC.gif");
  static Image loadRWCImage=null;  //负载故障圖片
  static URL loadYWC_url =Manager2.class.getResource("images/bi/loadYWC.gif");
  static Image loadYWCImage=null;  //负载告警圖片

  static URL loadE_url =Manager2.class.getResource("images/bi/loadE.gif");
  static Image loadEImage=null;  //负载正常圖片
  static URL loadRWE_url =Manager2.class.getResource("images/bi/loadRWE.gif");
  static Image loadRWEImage=null;  //负载故障圖片
  static URL loadYWE_url =Manager2.class.getResource("images/bi/loadYWE.gif");
  static Image loadYWEImage=null;  //负载告警圖片
  
  
  static URL loadT_url =Manager2.class.getResource("images/bi/loadT.gif");
  static Image loadTImage=null;  //负载正常圖片
  static URL loadRWT_url =Manager2.class.getResource("images/bi/loadRWT.gif");
  static Image loadRWTImage=null;  //负载故障圖片
  static URL loadYWT_url =Manager2.class.getResource("images/bi/loadYWT.gif");
  static Image loadYWTImage=null;  //负载告警圖片
  
  double  loadX=(double)562/WIDTH;               //负载圖片x position
  double  loadY=(double)128/HEIGHT;              //负载圖片y position
  double  loadWidth=(double)80/WIDTH;        //负载圖片width
  double  loadHeight=(double)57/HEIGHT;       //负载圖片height 
  
  /**
   * Flow images painted into the white channels by drawFlow. normal1 runs from the mains to the
   * inverter, normal2 drops to the charger and normal3 runs from the charger to the battery.
   */
  static URL normal1_url = Manager2.class.getResource("images/bi/normal1.gif");
  static Image normal1=null;  //市电至换向器的圖片
  static URL normal2_url = Manager2.class.getResource("images/bi/normal2.gif");
  static Image normal2=null;  //市电至充电器的圖片
  static URL normal3_url = Manager2.class.getResource("images/bi/normal3.gif");
  static Image normal3=null;  //充电器至电池的圖片
  
  /**
   * Bypass path pieces: bypass1 is the riser from the mains line, bypass2 the top run, bypass3 the
   * drop at bypassEndX and bypass4 the run into the load.
   */
  static URL bypass1_url = Manager2.class.getResource("images/bi/bypass1.gif");
  static Image bypass1=null;  //市电到bypassbegin的圖片
  static URL bypass2_url = Manager2.class.getResource("images/bi/bypass2.gif");
  static Image bypass2=null;  //bypassbegin到bypassend的圖片
  static URL bypass3_url = Manager2.class.getResource("images/bi/bypass3.gif");
  static Image bypass3=null;  //bypassend豎線的圖片
  static URL bypass4_url = Manager2.class.getResource("images/bi/bypass4.gif");
  static Image bypass4=null;  //bypassend到负载的圖片
  static URL output1_url = Manager2.class.getResource("images/bi/output1.gif");
  static Image output1=null;  //换向器输出到负载的圖片

  static URL discharge1_url = Manager2.class.getResource("images/bi/discharge1.gif");
  static Image discharge1=null;  //放电圖片

  static URL percent_url = Manager2.class.getResource("images/bi/capacity.gif");
  static Image percent=null;  //负载率圖片
  /**
   * Load meter geometry. The image is drawn at loadPercentY, while the cell stack is measured from
   * loadPercentPicY over loadPercentPicHeight 113 design pixels.
   */
  double   loadPercentY=(double)203/HEIGHT;              //负载率圖片y position
  double   loadPercentPicY=(double)211/HEIGHT;              //container圖片y position
  double   percentWidth=(double)54/WIDTH;               //负载率圖片width
  double   percentHeight=(double)153/HEIGHT;              //负载率圖片height
  double   loadPercentPicHeight=(double)113/HEIGHT;               //容器圖片的height
  double   widthInterval=(double)17/WIDTH;               //容器圖片和负载格子的水平间距
  /**
   * Gap between meter cells. With 15 cells and 16 gaps, each cell is (113 - 16*4)/15, about 3.27
   * design pixels tall.
   */
  double   heightInterval=(double)4/HEIGHT;              //负载格子之间的垂直间距
  double   loadPercentX=(double)558/WIDTH;               //负载率圖片x position
  double   labelPercentY=(double)370/HEIGHT;               //负载率提示消息的y position
  double   valuePercentY=(double)330/HEIGHT;               //数值的y position
  double   labelLoadX=(double)565/WIDTH;               //负载标签的x position
  double   valueLoadX=(double)563/WIDTH;               //负载率数值的x position

  double   labelUpsTemperatureX=(double)70/WIDTH;     //ups温度提示消息的x position
  double   valueUpsTemperatureX=(double)122/WIDTH;   //ups温度数据的x position
  double   batTemperatureX=(double)465/WIDTH;           //電池温度圖片的x position
  double   upsTemperatureX=(double)118/WIDTH;         //ups温度圖片的x position
  /**
   * Baseline of a thermometer column, measured from loadPercentY. Columns grow upward from 203+106
   * = 309 design pixels.
   */
  double   temperatureHeight=(double)106/HEIGHT;      //container温度計的height
  double   intervalX=(double)22/WIDTH;               //温度計柱子的水平间距
  /**
   * Column height at the clamped maximum reading of 1000. A reading r gives r*90/1000 design
   * pixels.
   */
  double   columnY=(double)90/HEIGHT;               //温度計柱子的height
  
  static URL temperatureR_url = Manager2.class.getResource("images/bi/temperature-red.gif");
  static Image temperatureR=null;  //温度計紅色的圖片
  static URL temperatureG_url = Manager2.class.getResource("images/bi/temperature-green.gif");
  static Image temperatureG=null;  //温度計綠色的圖片
  static URL temperatureY_url = Manager2.class.getResource("images/bi/temperature-yellow.gif");
  static Image temperatureYE=null;  //温度計黃色的圖片
  
  /**
   * Message group geometry. calculatePosition overwrites these start values on every layout, and
   * the message group is drawn below the chart.
   */
  static int messageGroupy=337;  //消息群組的y position
  /**
   * Start position of the next comma-separated segment of UpsStatusData that showUpsStatus will
   * show. It persists across repaints so segments rotate one per repaint.
   */
  static int statusDataBeginIndex=0;   //ups状态显示的開始位置
  static int messageHeight=44;   //消息框的height
  static int upsStatusx=10;   //ups状态x   
  static int upsStatusy=16;   //ups状态y

  //出線圖片
  static URL outletGreen_url =Manager2.class.getResource("images/outlet-green.gif");
  static Image outletGreen=null;  
  static URL outletGray_url =Manager2.class.getResource("images/outlet-gray.gif");
  static Image outletGray=null;  
  double   outletX=(double)535/WIDTH;               //x
  double   outletY=(double)75/HEIGHT;                //y
  double   outletWidth=(double)25/WIDTH;            //width
  double   outletHeight=(double)21/HEIGHT;           //height

  /**
   * Loading runs in the constructor, so the images exist before the first paint call.
   */
  public Layout8(){
    init();
  }

  /**
   * Loads every diagram image and blocks until the MediaTracker reports each one finished. Only
   * the first instance does the work, because the null check on aclineImage skips it once the
   * static images are set.
   */
  void init(){
    // aclineImage serves as the marker for all images, since every image is assigned inside this
    // block together with it.
    if(aclineImage==null){
      aclineImage = this.getToolkit().getImage(acline_url);
      batteryImage = this.getToolkit().getImage(battery_url);
      loadCImage = this.getToolkit().getImage(loadC_url);
      chargerCImage = this.getToolkit().getImage(chargerC_url);
      inverterCImage = this.getToolkit().getImage(inverterC_url);

      aclineRWImage = this.getToolkit().getImage(aclineRW_url);
      batteryRWImage = this.getToolkit().getImage(batteryRW_url);
      loadRWCImage = this.getToolkit().getImage(loadRWC_url);
      normal1=this.getToolkit().getImage(normal1_url);
      normal2=this.getToolkit().getImage(normal2_url);
      normal3=this.getToolkit().getImage(normal3_url);
      bypass1=this.getToolkit().getImage(bypass1_url);
      bypass2=this.getToolkit().getImage(bypass2_url);
      bypass3=this.getToolkit().getImage(bypass3_url);
      bypass4=this.getToolkit().getImage(bypass4_url);
      output1=this.getToolkit().getImage(output1_url);
      discharge1=this.getToolkit().getImage(discharge1_url);
      percent=this.getToolkit().getImage(percent_url);
      temperatureG=this.getToolkit().getImage(temperatureG_url);
      temperatureR=this.getToolkit().getImage(temperatureR_url);
      aclineYWImage = this.getToolkit().getImage(aclineYW_url);
      batteryYWImage = this.getToolkit().getImage(batteryYW_url);
      loadYWCImage = this.getToolkit().getImage(loadYWC_url);
      
      upsHImage =this.getToolkit().getImage(upsH_url);
      upsHRWImage =this.getToolkit().getImage(upsHRW_url);
      upsHYWImage =this.getToolkit().getImage(upsHYW_url);
      
      upsVImage =this.getToolkit().getImage(upsV_url);
      upsVRWImage =this.getToolkit().getImage(upsVRW_url);
      upsVYWImage =this.getToolkit().getImage(upsVYW_url);

      chargerEImage = this.getToolkit().getImage(chargerE_url);
      chargerTImage = this.getToolkit().getImage(chargerT_url);
      inverterEImage = this.getToolkit().getImage(inverterE_url);
      inverterTImage = this.getToolkit().getImage(inverterT_url);
      loadEImage = this.getToolkit().getImage(loadE_url);
      loadTImage = this.getToolkit().getImage(loadT_url);
      loadRWEImage = this.getToolkit().getImage(loadRWE_url);
      loadRWTImage = this.getToolkit().getImage(loadRWT_url);
      loadYWEImage = this.getToolkit().getImage(loadYWE_url);
      loadYWTImage = this.getToolkit().getImage(loadYWT_url);
      
      temperatureYE = this.getToolkit().getImage(temperatureY_url);
      
      outletGreen = this.getToolkit().getImage(outletGreen_url);
      outletGray = this.getToolkit().getImage(outletGray_url);

      // The tracker waits on each image under its own ID, 0 through 41. Any exception during the
      // waits is caught and ignored, and init returns with whatever has loaded by then.
      try{
        MediaTracker tracker=new MediaTracker(this);
        tracker.addImage(aclineImage,0);
        tracker.addImage(batteryImage,1);
        tracker.addImage(loadCImage,2);
        tracker.addImage(chargerCImage,3);
        tracker.addImage(inverterCImage,4);
        tracker.addImage(aclineRWImage,5);
        tracker.addImage(batteryRWImage,6);
        tracker.addImage(loadRWCImage,7);
        tracker.addImage(normal1,8);
        tracker.addImage(normal2,9);
        tracker.addImage(normal3,10);
        tracker.addImage(bypass1,11);
        tracker.addImage(bypass2,12);
        tracker.addImage(bypass3,13);
        tracker.addImage(bypass4,14);
        tracker.addImage(output1,15);
        tracker.addImage(discharge1,16);
        tracker.addImage(percent,17);
        tracker.addImage(temperatureG,18);
        tracker.addImage(temperatureR,19);
        
        tracker.addImage(aclineYWImage,20);
        tracker.addImage(batteryYWImage,21);
        tracker.addImage(loadYWCImage,22);
        
        tracker.addImage(upsHImage,23);
        tracker.addImage(upsHRWImage,24);
        tracker.addImage(upsHYWImage,25);
        tracker.addImage(upsVImage,26);
        tracker.addImage(upsVRWImage,27);
        tracker.addImage(upsVYWImage,28);

        tracker.addImage(loadEImage,29);
        tracker.addImage(loadTImage,30);
        tracker.addImage(chargerEImage,31);
        tracker.addImage(chargerTImage,32);
        tracker.addImage(inverterEImage,33);
        tracker.addImage(inverterTImage,34);

        tracker.addImage(loadRWEImage,35);
        tracker.addImage(loadRWTImage,36);
        tracker.addImage(loadYWEImage,37);
        tracker.addImage(loadYWTImage,38);
        tracker.addImage(temperatureYE,39);
        
        tracker.addImage(outletGreen,40);
        tracker.addImage(outletGray,41);

        // Must equal the number of IDs registered above. An image added with ID 42 or higher would
        // not be waited for unless this count grows with it.
        int number=42;
        for(int i=0;i<number;i++){
          tracker.waitForID(i);
        }
      }
      catch(Exception e){}
    }
  }

  /**
   * Paints the static layer: frame groups, base images in normal colours, white path channels and
   * the UPS frame. It returns the same Graphics2D for chaining.
   */
  public Graphics2D Layout_Low_Draw(int width,int height,Graphics2D g2){
    // Must come first, because every coordinate below reads widthImage, heightImage and locationY
    // as set here.
    calculatePosition(width,height);
    drawGroups(g2,widthImage,heightImage);

    getLineType();

    // With two input sources, a second mains image at bpslineY feeds the bypass. Its centre,
    // 30+57/2 = 58.5 design pixels, lines up with the bypass path at bypassY 54 to 62.
    if(Variables.InputSourceNum==2)
      g2.drawImage(aclineImage,locationX+(int)(widthImage*aclineX),locationY+(int)(heightImage*bpslineY),(int)(widthImage * aclineWidth), (int)(heightImage * aclineHeight), this);  //bypass市电圖片
    g2.drawImage(aclineImage,locationX+(int)(widthImage*aclineX),locationY+(int)(heightImage*aclineY),(int)(widthImage * aclineWidth), (int)(heightImage * aclineHeight), this);  //市电圖片

    g2.drawImage(batteryImage,locationX+(int)(widthImage*batteryX),locationY+(int)(heightImage*batteryY),(int)(widthImage * batteryWidth), (int)(heightImage * batteryHeight), this);  //電池圖片

    // Language selects one of the three label variants (C, T or E) of the inverter, load and
    // charger images. Any value other than 3 or 1 falls back to E.
    if(Manager2.Language==3){
      g2.drawImage(inverterCImage,locationX+(int)(widthImage*inverterX),locationY+(int)(heightImage*inverterY),(int)(widthImage * inverterWidth), (int)(heightImage * inverterHeight), this);  //换向器圖片
      g2.drawImage(loadCImage,locationX+(int)(widthImage*loadX),locationY+(int)(heightImage*loadY),(int)(widthImage * loadWidth), (int)(heightImage * loadHeight), this);  //负载圖片 
      g2.drawImage(chargerCImage,locationX+(int)(widthImage*chargerX),locationY+(int)(heightImage*chargerY),(int)(widthImage * chargerWidth), (int)(heightImage * chargerHeight), this);  //充電器圖片
    }else   if(Manager2.Language==1){
      g2.drawImage(inverterTImage,locationX+(int)(widthImage*inverterX),locationY+(int)(heightImage*inverterY),(int)(widthImage * inverterWidth), (int)(heightImage * inverterHeight), this);  //换向器圖片
      g2.drawImage(loadTImage,locationX+(int)(widthImage*loadX),locationY+(int)(heightImage*loadY),(int)(widthImage * loadWidth), (int)(heightImage * loadHeight), this);  //负载圖片 
      g2.drawImage(chargerTImage,locationX+(int)(widthImage*chargerX),locationY+(int)(heightImage*chargerY),(int)(widthImage * chargerWidth), (int)(heightImage * chargerHeight), this);  //充電器圖片
    }else{
      g2.drawImage(inverterEImage,locationX+(int)(widthImage*inverterX),locationY+(int)(heightImage*inverterY),(int)(widthImage * inverterWidth), (int)(heightImage * inverterHeight), this);  //换向器圖片
      g2.drawImage(loadEImage,locationX+(int)(widthImage*loadX),locationY+(int)(heightImage*loadY),(int)(widthImage * loadWidth), (int)(heightImage * loadHeight), this);  //负载圖片 
      g2.drawImage(chargerEImage,locationX+(int)(widthImage*chargerX),locationY+(int)(heightImage*chargerY),(int)(widthImage * chargerWidth), (int)(heightImage * chargerHeight), this);  //充電器圖片
    }

    // Paths are laid as white channels here, and drawFlow later paints flow images into them. In
    // the mains-to-inverter channel, x runs from 168 to 333 design pixels and y starts at
    // (2*128+57-12)/2 = 150.5, so the 12 px channel is centred on the mains image midline at
    // 156.5.
    g2.setColor(Color.white); 
    //市电到换向器
    g2.fillRect(locationX+(int)(widthImage*(aclineX+aclineWidth)),locationY+(int)(heightImage*((2*aclineY+aclineHeight-blankLineWidth)/2)),(int)(widthImage * (inverterX-aclineWidth-aclineX)), (int)(heightImage * blankLineWidth));
    //市电到充电器
    g2.fillRect(locationX+(int)(widthImage*((aclineX+aclineWidth+inverterX)/2)-heightImage*blankLineWidth/2),locationY+(int)(heightImage*(2*aclineY+aclineHeight+blankLineWidth)/2),(int)(heightImage*blankLineWidth),(int)(heightImage*(2*chargerY-2*aclineY-aclineHeight-blankLineWidth)/2+0.5));

    //充电器到電池
    g2.fillRect(locationX+(int)(widthImage*(chargerX+chargerWidth))-xRateValue(1),locationY+(int)(heightImage*((2*chargerY+chargerHeight-blankLineWidth)/2)),(int)(widthImage * (batteryX-chargerWidth-chargerX))+xRateValue(1), (int)(heightImage * blankLineWidth));

    // With two sources, the bypass channel leaves the upper mains image and runs straight to
    // bypassEndX. With one source, a riser at bypassBeginX climbs from the mains midline to
    // bypassY before the horizontal run.
    if(Variables.InputSourceNum==2){
      //兩路輸入的情況
      g2.fillRect(locationX+(int)(widthImage*(aclineX+aclineWidth)),locationY+(int)(heightImage*(bypassY-lineInterval)),(int)(widthImage * (bypassEndX-aclineX-aclineWidth)), (int)(heightImage * blankLineWidth));
    }else{
      //不是兩路輸入，畫bypassbegin的豎路綫
      g2.fillRect(locationX+(int)(widthImage*bypassBeginX-heightImage*lineInterval),locationY+(int)(heightImage*(bypassY-lineInterval)),(int)(heightImage*blankLineWidth),(int)(heightImage*(2*aclineY+aclineHeight-2*bypassY)/2));
      //bypassbegin到bypassend
      g2.fillRect(locationX+(int)(widthImage*bypassBeginX),locationY+(int)(heightImage*(bypassY-lineInterval)),(int)(widthImage * (bypassEndX-bypassBeginX)), (int)(heightImage * blankLineWidth));
    }
    //bypassend的豎路綫
    g2.fillRect(locationX+(int)(widthImage*(bypassEndX)-heightImage*lineInterval),locationY+(int)(heightImage*(bypassY-lineInterval)),(int)(heightImage*blankLineWidth),(int)(heightImage*(2*inverterY+inverterHeight-2*bypassY)/2));
    //bypassend到负载
    g2.fillRect(locationX+(int)(widthImage*bypassEndX),locationY+(int)(heightImage*((2*inverterY+inverterHeight-blankLineWidth)/2)),(int)(widthImage * (loadX-bypassEndX)), (int)(heightImage * blankLineWidth));
    //换向器到负载
    g2.fillRect(locationX+(int)(widthImage*(inverterX+inverterWidth)),locationY+(int)(heightImage*((2*inverterY+inverterHeight-blankLineWidth)/2)),(int)(widthImage * (loadX-inverterWidth-inverterX)+xRateValue(1)), (int)(heightImage * blankLineWidth));
    //换向器到電池
    g2.fillRect(locationX+(int)((widthImage*(2*inverterX+inverterWidth)-heightImage*blankLineWidth)/2),locationY+(int)(heightImage*(inverterY+inverterHeight)),(int)(heightImage*blankLineWidth),(int)(heightImage*(batteryY-inverterY-inverterHeight)));

    // The frame is four stretched images: top, left, bottom and right. The right edge is shifted
    // left by its own thickness so it lies inside rectWidth. drawFlowChart repaints the same four
    // rectangles in warning or fault variants.
    g2.drawImage(upsHImage,locationX+(int)(widthImage*upsX),locationY+(int)(heightImage*upsY),(int)(widthImage * rectWidth), (int)(heightImage * upsLineWidth), this);
    g2.drawImage(upsVImage,locationX+(int)(widthImage*(upsX)),locationY+(int)(heightImage*(upsY+upsLineWidth)),(int)(heightImage*upsLineWidth),(int)(heightImage*rectHeight),this);
    g2.drawImage(upsHImage,locationX+(int)(widthImage*upsX),locationY+(int)(heightImage*(upsY+upsLineWidth+rectHeight)),(int)(widthImage * rectWidth), (int)(heightImage * upsLineWidth), this);
    // Right edge: the scaled thickness is subtracted after scaling x, so the edge ends exactly at
    // upsX+rectWidth.
    g2.drawImage(upsVImage,locationX+(int)(widthImage*(upsX+rectWidth)-(int)(heightImage*upsLineWidth)),locationY+(int)(heightImage*(upsY+upsLineWidth)),(int)(heightImage*upsLineWidth),(int)(heightImage*rectHeight),this);

    return g2;
  }

  /**
   * Paints the dynamic layer over Layout_Low_Draw's output. The header text is always drawn, while
   * the flow overlays, measurements and outlets are skipped when Variables.bNoModule is set.
   */
  public Graphics2D Layout_High_Draw(int width,int height,Graphics2D g2){
    Font font1=mautil.cclSetFont(Font.BOLD,Font.PLAIN,10);
    // The font size scales with the chart: 12/WIDTH times widthImage gives 12 pt at design width
    // and 24 pt at double width.
    Font fontData=font1.deriveFont((float)(fontSizeData*widthImage));
    g2.setFont(fontData);
    g2.setColor(generalColor());

    showTime(g2,widthImage);

    showLastEvents(g2);

    showUpsStatus(g2,widthImage);

    showUpsInfo(g2,widthImage);
    
    // drawFlowChart runs before showData, so the value boxes and meters are painted on top of the
    // flow images.
    if(!Variables.bNoModule){
      drawFlowChart(g2);
      showData(g2);
      showOutlet(g2);
    }
    
    return g2;
  }
           
  /**
   * Draws a bevelled box with an optional fill. Each of the depth passes draws a one-pixel outline
   * inset by i. With method 0, the top and left edges are dark (100 grey) and the bottom and right
   * are light (220), which makes the box look sunken; any other method swaps them. The original
   * colour is restored afterwards.
   */
  void DrawGroup(Graphics2D g2,int x,int y,int width,int height,int depth,int method,int cclPaint,Color cclColor){
    Color oldColor =g2.getColor();

    // A depth of zero or less still draws one outline.
    if(depth<=1)depth=1;
    if(cclPaint==1){
      g2.setColor(cclColor);
      g2.fillRect(x,y,width,height);
    }
    // The outlines reach x+width and y+height, one pixel beyond the fillRect area, just as
    // drawRect does.
    for(int i=0;i<depth;i++){
      if(method==0) g2.setColor(new Color(100,100,100));
      else g2.setColor(new Color(220,220,220));
      g2.drawLine(x+i,y+i,width+x-i,y+i);
      g2.drawLine(x+i,y+i,x+i,height+y-i);

      if(method==0)g2.setColor(new Color(220,220,220));
      else g2.setColor(new Color(100,100,100));
			g2.drawLine(width+x-i,y+i,width+x-i,height+y-i);
      g2.drawLine(x+i,height+y-i,width+x-i,height+y-i);
    }
    g2.setColor(oldColor);
  }

  /**
   * Scales the chart to the panel width, never below the default chart width, and keeps the design
   * aspect ratio. It then places the message group and centres the chart vertically between the
   * header and that group.
   */
  protected void calculatePosition(int width,int height){
    super.calculatePosition(width,height);
    
    // A narrower panel does not shrink the chart; the chart keeps the default width and extends
    // past the panel.
    if(width<Manager2.style.getDefaultChartWidth())widthImage=(int)Manager2.style.getDefaultChartWidth();
    else widthImage=width;

    // Height follows the width by the design ratio, so a width of twice the default gives twice
    // the default height.
    heightImage=(int)(widthImage*(Manager2.style.getDefaultChartHeight()/Manager2.style.getDefaultChartWidth()));

    messageHeight=yRateValue(44);
    // The message group goes below the chart and header, or 52 scaled units above the panel
    // bottom, whichever is lower.
    messageGroupy=Math.max(heightImage+messageHeight,height-yRateValue(52));
    // Centres the chart in the space between messageHeight and messageGroupy. For example, with
    // messageHeight 44, messageGroupy 500 and heightImage 400, locationY = (500-400+44)/2 = 72,
    // which leaves 28 px above and below the chart.
    locationY=(messageGroupy-heightImage+messageHeight )/2;

    upsStatusx=xRateValue(10);
    upsStatusy=yRateValue(16);
  }

  /**
   * Draws the second header line, 23 scaled units below the status line. Protocol 99 shows the
   * model, an optional version and the optional EMD readings. Other protocols show the model, COM
   * port and, when available, the serial number, capacity and battery count.
   */
  protected void showUpsInfo(Graphics2D g2,int width){
    int x=xRateValue(10);
    int y=upsStatusy+yRateValue(23);
    int protocol=Manager2.Protocol;
    String space="    ";    
    String se=": ";
    // Under protocol 99, the version is appended only when its string is non-empty.
    if(protocol==99){
      String str=Variables.ModelString+se+Variables.IdentModelData;
      if(!"".equals(Variables.VersionDataString))
        str+=space+mautil.getResourceMsg("Version")+se+Variables.VersionDataString;
        
      g2.setColor(Manager2.color_general);
      g2.drawString(str,x,y);

      // The EMD readings are laid out left to right as label-value pairs. x advances by each
      // measured string width plus a four-space gap, and each value turns the warning colour when
      // its colour flag equals 1.
      if(Variables.showEmd()){
        FontMetrics metrics=g2.getFontMetrics();
        // Moves x past the model text and its trailing gap, so the first EMD label starts after
        // it.
        x+=metrics.stringWidth(str+space);
        
        str=Variables.sEMDTempString+se;
        g2.drawString(str,x,y);
        x+=metrics.stringWidth(str);
        // Only the value is coloured. The colour is reset to general before the next label.
        if(Variables.iEMDTempColor==1)g2.setColor(Manager2.color_warn);
        else g2.setColor(Manager2.color_general);
        str=Variables.sEMDTempDataString+Variables.BatteryCF;
        g2.drawString(str,x,y);
        x+=metrics.stringWidth(str+space); 
        
        g2.setColor(Manager2.color_general);
        str=Variables.sEMDHumString+se;
        g2.drawString(str,x,y);
        x+=metrics.stringWidth(str);
        if(Variables.iEMDHumColor==1)g2.setColor(Manager2.color_warn);
        else g2.setColor(Manager2.color_general);
        str=Variables.sEMDHumDataString+Variables.PercentString;
        g2.drawString(str,x,y);
        x+=metrics.stringWidth(str+space); 
        
        g2.setColor(Manager2.color_general);
        str=Variables.sEMDAlarm1String+se;
        g2.drawString(str,x,y);
        x+=metrics.stringWidth(str);
        if(Variables.iEMDAlarm1Color==1)g2.setColor(Manager2.color_warn);
        else g2.setColor(Manager2.color_general);
        str=Variables.sEMDAlarm1DataString;
        g2.drawString(str,x,y);
        x+=metrics.stringWidth(str+space); 
        
        g2.setColor(Manager2.color_general);
        str=Variables.sEMDAlarm2String+se;
        g2.drawString(str,x,y);
        x+=metrics.stringWidth(str);
        if(Variables.iEMDAlarm2Color==1)g2.setColor(Manager2.color_warn);
        else g2.setColor(Manager2.color_general);
        str=Variables.sEMDAlarm2DataString;
        g2.drawString(str,x,y);
      }
    }
    else{
      // Non-99 protocols build a single line and draw it in the general colour.
      String str=Variables.ModelString+se+Variables.IdentModelData+space;
      str+=Variables.ComPortString+se+Variables.ComPortDataString;
      if(!Variables.SerialNumberData.equals(""))
        str+=space+Variables.SerialNumberString+se+Variables.SerialNumberData;

      // Capacity appears only for protocols 6, 8 and 17, and only when a module is present.
      if (   (protocol==6||protocol==8||protocol==17)&&!Variables.bNoModule  )
        str+=space+Variables.CapacityString+se+Variables.cfgPowerKVADataString+Variables.KVAString;

      if(showBatteryNumber())
        str+=space+Variables.batterynumberDataString+se+Variables.batterynumberData;

      g2.setColor(Manager2.color_general);
      g2.drawString(str,x,y);
    }
  }

  private void drawFlowChart(Graphics2D g2){
    //市电的流向图

 	 if(  Variables.InputStatusData == 2  ) {
          
      // When InputStatusData is 2, only the UPS frame is repainted in the YW variant. No flow
      // images and no other overlays are drawn.
      g2.drawImage(upsHYWImage,locationX+(int)(widthImage*upsX),locationY+(int)(heightImage*upsY),(int)(widthImage * rectWidth), (int)(heightImage * upsLineWidth), this);
      g2.drawImage(upsVYWImage,locationX+(int)(widthImage*(upsX)),locationY+(int)(heightImage*(upsY+upsLineWidth)),(int)(heightImage*upsLineWidth),(int)(heightImage*rectHeight),this);
      g2.drawImage(upsHYWImage,locationX+(int)(widthImage*upsX),locationY+(int)(heightImage*(upsY+upsLineWidth+rectHeight)),(int)(widthImage * rectWidth), (int)(heightImage * upsLineWidth), this);
      g2.drawImage(upsVYWImage,locationX+(int)(widthImage*(upsX+rectWidth)-(int)(heightImage*upsLineWidth)),locationY+(int)(heightImage*(upsY+upsLineWidth)),(int)(heightImage*upsLineWidth),(int)(heightImage*rectHeight),this);

    }else {
      // Otherwise, flow images go down first, and then the status images are drawn over the base
      // images from Layout_Low_Draw.
      drawFlow(g2);

      // A mains failure replaces the lower mains image with its RW variant. The upper bypass mains
      // image is left unchanged.
      if(isACFail()){
        g2.drawImage(aclineRWImage,locationX+(int)(widthImage*aclineX),locationY+(int)(heightImage*aclineY),(int)(widthImage * aclineWidth), (int)(heightImage * aclineHeight), this);  //市电圖片
      }

      // UPSStatusData 15 repaints all four frame edges in the RW variant.
      if(Variables.UPSStatusData==15){
        g2.drawImage(upsHRWImage,locationX+(int)(widthImage*upsX),locationY+(int)(heightImage*upsY),(int)(widthImage * rectWidth), (int)(heightImage * upsLineWidth), this);
        g2.drawImage(upsVRWImage,locationX+(int)(widthImage*(upsX)),locationY+(int)(heightImage*(upsY+upsLineWidth)),(int)(heightImage*upsLineWidth),(int)(heightImage*rectHeight),this);
        g2.drawImage(upsHRWImage,locationX+(int)(widthImage*upsX),locationY+(int)(heightImage*(upsY+upsLineWidth+rectHeight)),(int)(widthImage * rectWidth), (int)(heightImage * upsLineWidth), this);
        g2.drawImage(upsVRWImage,locationX+(int)(widthImage*(upsX+rectWidth)-(int)(heightImage*upsLineWidth)),locationY+(int)(heightImage*(upsY+upsLineWidth)),(int)(heightImage*upsLineWidth),(int)(heightImage*rectHeight),this);
      }

      // Overload takes precedence. The YW load image is used only when there is no overload and
      // loadStatusData is 12, and each case picks the C, T or E variant by Language.
      if(isOverLoad()){
        if(Manager2.Language==3)
          g2.drawImage(loadRWCImage,locationX+(int)(widthImage*loadX),locationY+(int)(heightImage*loadY),(int)(widthImage * loadWidth), (int)(heightImage * loadHeight), this);
        else  if(Manager2.Language==1)
          g2.drawImage(loadRWTImage,locationX+(int)(widthImage*loadX),locationY+(int)(heightImage*loadY),(int)(widthImage * loadWidth), (int)(heightImage * loadHeight), this);
        else        
          g2.drawImage(loadRWEImage,locationX+(int)(widthImage*loadX),locationY+(int)(heightImage*loadY),(int)(widthImage * loadWidth), (int)(heightImage * loadHeight), this);
      }   else{
        if(Variables.loadStatusData==12){
          if(Manager2.Language==3)
            g2.drawImage(loadYWCImage,locationX+(int)(widthImage*loadX),locationY+(int)(heightImage*loadY),(int)(widthImage * loadWidth), (int)(heightImage * loadHeight), this);
          else   if(Manager2.Language==1)
            g2.drawImage(loadYWTImage,locationX+(int)(widthImage*loadX),locationY+(int)(heightImage*loadY),(int)(widthImage * loadWidth), (int)(heightImage * loadHeight), this);
          else g2.drawImage(loadYWEImage,locationX+(int)(widthImage*loadX),locationY+(int)(heightImage*loadY),(int)(widthImage * loadWidth), (int)(heightImage * loadHeight), this);
        }
      }

      // A low battery gives the RW image. Otherwise, batteryStatusData 7 gives the YW image.
      if(isBatteryLow()){
        g2.drawImage(batteryRWImage,locationX+(int)(widthImage*batteryX),locationY+(int)(heightImage*batteryY),(int)(widthImage * batteryWidth), (int)(heightImage * batteryHeight), this);  //电池圖片工作顏色不一样
      }   else{
        if(Variables.batteryStatusData==7){
          g2.drawImage(batteryYWImage,locationX+(int)(widthImage*batteryX),locationY+(int)(heightImage*batteryY),(int)(widthImage * batteryWidth), (int)(heightImage * batteryHeight), this);  //电池圖片電池电量不足颜色不一样
        }
      }
    }
  }

  /**
   * Paints the flow images for each active path into the white channels. Each path depends on its
   * own has…Flow test, so any combination of mains, charge, bypass, inverter output and discharge
   * can be shown.
   */
  private void drawFlow(Graphics2D g2){
    // With no flow at all, the channels stay empty white.
    if(!hasFlow())
      return;

    // The mains path is drawn in full, and the parts with no current are then painted back to
    // white.
    if(hasACFlow()){
      g2.drawImage(normal1,locationX+(int)(widthImage*(aclineX+aclineWidth)),locationY+(int)(heightImage*(2*aclineY+aclineHeight-lineWidth)/2),(int)(widthImage * (inverterX-aclineWidth-aclineX)), (int)(heightImage * lineWidth), this);  //市电到换向器
      // Without inverter input, the stretch from the charger branch point to the inverter is
      // whitened. startX is the branch midpoint plus half the line thickness, so the vertical
      // branch stays visible.
      if(!hasInverterInFlow()){
        //换向器没有输入，擦除到换向器的路綫
        g2.setColor(Color.white);
        //市电到换向器
        int startX=locationX+(int)((widthImage*(aclineX+aclineWidth+inverterX)+heightImage*lineWidth)/2);
        g2.fillRect(startX,locationY+(int)(heightImage*((2*aclineY+aclineHeight-blankLineWidth)/2)),(int)(widthImage * inverterX)-startX, (int)(heightImage * blankLineWidth));
        // If the charger draws nothing either, the stretch from just right of the bypass riser to
        // the branch point is also whitened. Only the segment from the mains image to the riser
        // then stays drawn.
        if(!hasChargeFlow()){
          //充电器也没有输入，擦除剩下的路綫
          int startX2=locationX+(int)(widthImage*bypassBeginX)+(int)(heightImage*lineWidth);
          g2.fillRect(startX2,locationY+(int)(heightImage*((2*aclineY+aclineHeight-blankLineWidth)/2)),startX-startX2, (int)(heightImage * blankLineWidth));
        }
      }

      // The charge path drops from the midpoint between the mains image and the inverter down to
      // the charger, then runs right to the battery.
      if(hasChargeFlow()){
        g2.drawImage(normal2,locationX+(int)((widthImage*(aclineX+aclineWidth+inverterX)-heightImage*lineWidth)/2) ,
                     locationY+(int)(heightImage*(2*aclineY+aclineHeight+2*lineWidth)/2),
                     (int)(heightImage*lineWidth),
                     (int)(heightImage*(2*chargerY-2*aclineY-aclineHeight-2*lineWidth)/2),
                     this);  //市电到充电器的虚线圖片
        g2.drawImage(normal3,locationX+(int)(widthImage*(chargerX+chargerWidth)),locationY+(int)(heightImage*(2*chargerY+chargerHeight-lineWidth)/2),(int)(widthImage * (batteryX-chargerWidth-chargerX)), (int)(heightImage * lineWidth), this);  //充电器對电池的虛线圖片
      }
    }

    // The bypass path is built from up to four images that meet at bypassBeginX and bypassEndX.
    if(hasBypassFlow()){
      // Only a single source needs the riser from the mains midline up to bypassY. It is 8 px wide
      // and ends half a line above that midline.
      if(Variables.InputSourceNum!=2){
        g2.drawImage(bypass1,locationX+(int)(widthImage*bypassBeginX),locationY+(int)(heightImage*bypassY),(int)(heightImage * lineWidth),(int)(heightImage*(2*aclineY+aclineHeight-2*bypassY-lineWidth)/2),this);  //市电到bypassbegin的虚线圖片
      }

      // With a single source, the top run starts just right of the riser, so the two images do not
      // overlap.
      int startX=locationX+(int)(widthImage*bypassBeginX+heightImage*lineWidth);
      int widthX=(int)(widthImage * (bypassEndX-bypassBeginX)-heightImage*lineWidth);

      // With two sources, the top run starts at the upper mains image's right edge and runs to
      // bypassEndX.
      if(Variables.InputSourceNum==2){
        startX=locationX +(int)(widthImage*(aclineX+aclineWidth));
        widthX=(int)(widthImage * (bypassEndX-aclineWidth-aclineX));
      }

      g2.drawImage(bypass2,startX,locationY+(int)(heightImage*bypassY),widthX,(int)(heightImage*lineWidth),this);  //bypassbegin到bypassend的虚线圖片
     
      // The drop at bypassEndX runs from bypassY down to the inverter midline, where bypass4 turns
      // toward the load.
      g2.drawImage(bypass3,locationX+(int)(widthImage*bypassEndX),locationY+(int)(heightImage*bypassY),(int)(heightImage * lineWidth),(int)(heightImage*(2*inverterY+inverterHeight-2*bypassY-lineWidth)/2),this);  //bypassend豎的虛線圖片
      // The run into the load is one scaled unit longer, as the white channel for the
      // inverter-to-load path is, so the path meets the load image.
      g2.drawImage(bypass4,locationX+(int)(widthImage*bypassEndX),locationY+(int)(heightImage*(2*inverterY+inverterHeight-lineWidth)/2),(int)(widthImage * (loadX-bypassEndX))+xRateValue(1), (int)(heightImage * lineWidth), this);  //bypassend到负载的虛線圖片
    }

    // The inverter output path shares the load-side midline with bypass4.
    if(hasInverterOutFlow()){
      g2.drawImage(output1,locationX+(int)(widthImage*(inverterX+inverterWidth)),locationY+(int)(heightImage*(2*inverterY+inverterHeight-lineWidth)/2),
      (int)(widthImage * (loadX-inverterWidth-inverterX))+xRateValue(1), (int)(heightImage * lineWidth), this);  //换向器到负载的圖片
    }

    // The discharge path is vertical, centred on the inverter's midpoint, from the inverter's
    // bottom edge to the battery's top edge.
    if(hasDischargeFlow()){
      g2.drawImage(discharge1,locationX+(int)((widthImage*(2*inverterX+inverterWidth)-heightImage*lineWidth)/2),locationY+(int)(heightImage*(inverterY+inverterHeight)),(int)(heightImage*lineWidth),(int)(heightImage*(batteryY-inverterY-inverterHeight)),this);  //电池放电到换向器的虛线圖片
    }
  }

  /**
   * Draws every measurement box and meter over the diagram. Each box is drawn only when its value
   * string is non-empty, and colours switch to the warning colour for mains failure, low battery
   * or overload.
   */
  private void showData(Graphics2D g2){
  	// Nothing is shown when InputStatusData is 2 or in relay mode, matching the frame-only view in
  	// drawFlowChart.
  	if(  Variables.InputStatusData == 2  ) {
  		return ;
  	}

    // isRelay also hides the outlets in showOutlet.
    if(isRelay()) return;

    String data="";
    //input voltage
    if(isACFail()){
      g2.setColor(warnColor());
    }else{
      g2.setColor(generalColor());
    }
    // Width and height are shared by the input, bypass and output boxes. Each phase adds one row
    // of dataHeight.
    int width=(int)(widthImage * dataWidth);
    int phaseNo=getInputPhase();
    int height=(int)(heightImage * dataHeight);
    int intervalY=(int)(heightImage * dataIntervalY);
    // The box grows upward with the phase count, so its bottom edge stays at 162 design pixels.
    // One phase spans 142 to 162, three phases span 102 to 162, and the frequency box at 167 stays
    // clear of it.
    int  y=locationY +(int)(heightImage*(inputVoltStringY-(phaseNo-1)*dataHeight));

    String unit="V";
    // Three-phase input of type 0 shows a VL unit, and the box is widened by three scaled units to
    // fit it.
    if(phaseNo==3&&getInputPhaseType()==0){
      unit=unit+"L";
      width+=xRateValue(3);
    }

    // In the sunken white box, the value for row k has its baseline at y + k*height - intervalY,
    // just above that row's bottom edge.
    DrawGroup(g2,locationX+(int)(widthImage*inputVoltStringX),y,width,height*phaseNo,2,0,1,Color.white);
    data=getInVR()+unit;
    g2.drawString(data,locationX+(int)(widthImage*(inputVoltStringX+dataIntervalX)),y+height-intervalY);
    if(phaseNo>=2){
      data=getInVS()+unit;
      g2.drawString(data,locationX+(int)(widthImage*(inputVoltStringX+dataIntervalX)),y+2*height-intervalY);
    }
    if(phaseNo==3){
      data=getInVT()+unit;
      g2.drawString(data,locationX+(int)(widthImage*(inputVoltStringX+dataIntervalX)),y+3*height-intervalY);
    }
    //input frequency
    if(!"".equals(getInF())){
      // The frequency box reuses the voltage width, so it widens together with a VL voltage box.
      DrawGroup(g2,locationX+(int)(widthImage*inputVoltStringX),locationY+(int)(heightImage*inputFreStringY),width,(int)(heightImage * dataHeight),2,0,1,Color.white);
      data=getInF()+"Hz";
      g2.drawString(data,locationX+(int)(widthImage*(inputVoltStringX+dataIntervalX)),locationY+(int)(heightImage*(inputFreStringY+dataHeight-dataIntervalY)));
    }
    //bypass voltage,frequency 
    if(Variables.InputSourceNum==2){
      // Bypass voltage uses the output phase count but keeps the input box width.
      g2.setColor(generalColor());
      // Bypass boxes stack upward from a bottom at 62 design pixels. The frequency box sits below,
      // at 67 to 87.
      phaseNo=getOutputPhase();
      y=locationY+(int)(heightImage*(bpsVoltStringY-(phaseNo-1)*dataHeight));
      DrawGroup(g2,locationX+(int)(widthImage*inputVoltStringX),y,width,height*phaseNo,2,0,1,Color.white);
      data=Variables.InputBpsVoltStringR+"V";
      g2.drawString(data,locationX+(int)(widthImage*(inputVoltStringX+dataIntervalX)),y+height-intervalY);
      if(phaseNo>=2){
        data=Variables.InputBpsVoltStringS+"V";
        g2.drawString(data,locationX+(int)(widthImage*(inputVoltStringX+dataIntervalX)),y+2*height-intervalY);
      }
      if(phaseNo==3){
        data=Variables.InputBpsVoltStringT+"V";
        g2.drawString(data,locationX+(int)(widthImage*(inputVoltStringX+dataIntervalX)),y+3*height-intervalY);
      }

      // The bypass frequency row is drawn in the general colour, even when the mains has failed.
      DrawGroup(g2,locationX+(int)(widthImage*inputVoltStringX),locationY+(int)(heightImage*bpsFreStringY),width,(int)(heightImage * dataHeight),2,0,1,Color.white);
      data=Variables.InputBpsFreqString+"Hz";
      g2.drawString(data,locationX+(int)(widthImage*(inputVoltStringX+dataIntervalX)),locationY+(int)(heightImage*(bpsFreStringY+dataHeight-dataIntervalY)));
    }

    g2.setColor(generalColor());
    //output voltage
    width=(int)(widthImage * dataWidth);
    // The output width is reset first, so a VL widening on the input does not carry over. The same
    // bottom-anchored stacking applies, with the bottom at 117.
    phaseNo=getOutputPhase();
    y=locationY+(int)(heightImage*(outputVoltStringY-(phaseNo-1)*dataHeight));
    unit="V";
    if(phaseNo==3&&getOutputPhaseType()==0){
      unit=unit+"L";
      width+=xRateValue(3);
    }

    DrawGroup(g2,locationX+(int)(widthImage*outputVoltStringX),y,width,height*phaseNo,2,0,1,Color.white);
    data=getOutVR()+unit;
    g2.drawString(data,locationX+(int)(widthImage*(outputVoltStringX+dataIntervalX)),y+height-intervalY);
    if(phaseNo>=2){
      data=getOutVS()+unit;
      g2.drawString(data,locationX+(int)(widthImage*(outputVoltStringX+dataIntervalX)),y+2*height-intervalY);
    }
    if(phaseNo==3){
      data=getOutVT()+unit;
      g2.drawString(data,locationX+(int)(widthImage*(outputVoltStringX+dataIntervalX)),y+3*height-intervalY);
    }
    //output frequency
    if(!"".equals(getOutF())){
      DrawGroup(g2,locationX+(int)(widthImage*outputVoltStringX),locationY+(int)(heightImage*outputFreStringY),width,(int)(heightImage * dataHeight),2,0,1,Color.white);
      data=getOutF()+"Hz";
      g2.drawString(data,locationX+(int)(widthImage*(outputVoltStringX+dataIntervalX)),locationY+(int)(heightImage*(outputFreStringY+dataHeight-dataIntervalY)));
    }
    // The current, watt and VA boxes are eight scaled units wider than the voltage boxes, and all
    // three reuse the output phase count.
    width=(int)(widthImage * dataWidth)+xRateValue(8);

    //output current
    if(!"".equals(getCurrentR())){
      // The current boxes end at 150 design pixels whatever the phase count, 5 px above the watt
      // boxes at 155.
      y=locationY+(int)(heightImage*(outputCurrStringY-(phaseNo-1)*dataHeight));
      DrawGroup(g2,locationX+(int)(widthImage*outputCurrStringX),y,width,height*phaseNo,2,0,1,Color.white);
      data=getCurrentR()+"A";
      g2.drawString(data,locationX+(int)(widthImage*(outputCurrStringX+dataIntervalX)),y+height-intervalY);
      if(phaseNo>=2){
        data=getCurrentS()+"A";
        g2.drawString(data,locationX+(int)(widthImage*(outputCurrStringX+dataIntervalX)),y+height*2-intervalY);      
      }
      if(phaseNo==3){
        data=getCurrentT()+"A";
        g2.drawString(data,locationX+(int)(widthImage*(outputCurrStringX+dataIntervalX)),y+height*3-intervalY);    
      }
    }
        
    //output watt
    if(!"".equals(getWattR())){
      // Watt boxes grow downward from a fixed top, unlike the voltage and current boxes.
      y=locationY+(int)(heightImage*outputPowerStringY);
      DrawGroup(g2,locationX+(int)(widthImage*outputCurrStringX),y,width,height*phaseNo,2,0,1,Color.white);
      data=getWattR()+getWattUnit();
      g2.drawString(data,locationX+(int)(widthImage*(outputCurrStringX+dataIntervalX)),y+height-intervalY);
      if(phaseNo>=2){
        data=getWattS()+getWattUnit();
        g2.drawString(data,locationX+(int)(widthImage*(outputCurrStringX+dataIntervalX)),y+height*2-intervalY);      
      }
      if(phaseNo==3){
        data=getWattT()+getWattUnit();
        g2.drawString(data,locationX+(int)(widthImage*(outputCurrStringX+dataIntervalX)),y+height*3-intervalY);    
      }
    }

    //output VA
    if(!"".equals(getVAR())){
      // VA boxes sit one watt-block lower plus a 5 px gap. With three phases, watt spans 155 to
      // 215 and VA spans 220 to 280.
      y=locationY+(int)(heightImage*(outputPowerStringY+phaseNo*dataHeight+dataIntervalY));
      DrawGroup(g2,locationX+(int)(widthImage*outputCurrStringX),y,width,height*phaseNo,2,0,1,Color.white);
      data=getVAR()+getVAUnit();
      g2.drawString(data,locationX+(int)(widthImage*(outputCurrStringX+dataIntervalX)),y+height-intervalY);
      if(phaseNo>=2){
        data=getVAS()+getVAUnit();
        g2.drawString(data,locationX+(int)(widthImage*(outputCurrStringX+dataIntervalX)),y+height*2-intervalY);      
      }
      if(phaseNo==3){
        data=getVAT()+getVAUnit();
        g2.drawString(data,locationX+(int)(widthImage*(outputCurrStringX+dataIntervalX)),y+height*3-intervalY);    
      }
    }

    // This colour applies to the battery voltage value. The label that follows is redrawn in the
    // general colour.
    if(isBatteryLow()){
      g2.setColor(warnColor());
    }else{
      g2.setColor(generalColor());
    }

    //battery_voltage
    if(!"".equals(getPBatV())){
      // When a negative battery voltage exists, both voltages share one box. The box widens to the
      // text width plus 2 if the text is longer than batteryDataWidth.
      int valuewidth=(int)(widthImage * batteryDataWidth);
      if(!"".equals(getNBatV())){
        data="+"+getPBatV()+"V/"+"-"+getNBatV()+"V";
        valuewidth=Math.max(valuewidth,mautil.getWidth(g2,data)+2);
      }else{
        data=getPBatV()+"V";
      }
      DrawGroup(g2,locationX+(int)(widthImage*batteryVoltValueX),locationY+(int)(heightImage*batteryVoltLabelY),valuewidth,(int)(heightImage * dataHeight),2,0,1,Color.white);
      g2.drawString(data,locationX+(int)(widthImage*(batteryVoltValueX+dataIntervalX)),locationY+(int)(heightImage*(batteryVoltLabelY+dataHeight-dataIntervalY)));
      g2.setColor(generalColor());
      data=mautil.magetResourceMsg("Battery voltage");
      // The label is right-aligned to end intervalStringValue (10) before the value text, which
      // starts dataIntervalX (3) into the box. It therefore ends 7 design pixels left of the box
      // edge.
      g2.drawString(data,locationX+(int)(widthImage*(batteryVoltValueX+dataIntervalX-intervalStringValue))-g2.getFontMetrics().stringWidth(data),locationY+(int)(heightImage*(batteryVoltLabelY+dataHeight-dataIntervalY)));
    }

    //back_power_time
    if(!"".equals(getBatTime())){ 
      if(isBatteryLow()){
        g2.setColor(warnColor());
      }else{
        g2.setColor(generalColor());
      }
      data=getBatTime();
      // Every battery box grows to fit its text, so long localized strings stay inside the frame.
      int valuewidth=Math.max((int)(widthImage * batteryDataWidth),mautil.getWidth(g2,data)+2);
      DrawGroup(g2,locationX+(int)(widthImage*batteryVoltValueX),locationY+(int)(heightImage*backTimeLabelY),valuewidth,(int)(heightImage * dataHeight),2,0,1,Color.white);
      g2.drawString(data,locationX+(int)(widthImage*(batteryVoltValueX+dataIntervalX)),locationY+(int)(heightImage*(backTimeLabelY+dataHeight-dataIntervalY)));
      g2.setColor(generalColor());
      data=Variables.batteryRemainTime;
      g2.drawString(data,locationX+(int)(widthImage*(batteryVoltValueX+dataIntervalX-intervalStringValue)-g2.getFontMetrics().stringWidth(data)),locationY+(int)(heightImage*(backTimeLabelY+dataHeight-dataIntervalY)));
    }

    // The battery state line is shown whenever abmStateString is non-empty, and is always drawn in
    // the general colour.
    if(!"".equals(Variables.abmStateString)){
      g2.setColor(generalColor());
      data=Variables.abmStateString;
      int valuewidth=Math.max((int)(widthImage * batteryDataWidth),mautil.getWidth(g2,data)+2);
      DrawGroup(g2,locationX+(int)(widthImage*batteryVoltValueX),locationY+(int)(heightImage*abmLabelY),valuewidth,(int)(heightImage * dataHeight),2,0,1,Color.white);
      g2.drawString(data,locationX+(int)(widthImage*(batteryVoltValueX+dataIntervalX)),locationY+(int)(heightImage*(abmLabelY+dataHeight-dataIntervalY)));
      data=Variables.abmStateLabel;
      g2.drawString(data,locationX+(int)(widthImage*(batteryVoltValueX+dataIntervalX-intervalStringValue)-g2.getFontMetrics().stringWidth(data)),locationY+(int)(heightImage*(abmLabelY+dataHeight-dataIntervalY)));
    }

    if(!"".equals(getBatCapacity())){//show battery_capability
      // The capacity bar is inset 12 scaled units from each side of the battery image, starts at
      // its vertical midpoint and is 22 units tall.
      int picX=locationX+(int)(batteryX*widthImage)+xRateValue(12);
      int picY=locationY+(int)((batteryY+batteryHeight*0.5)*heightImage);
      int picWidth=(int)(batteryWidth*widthImage)-xRateValue(24);
      int picHeight=yRateValue(22);

      g2.setColor(Color.black);
      g2.fill3DRect(picX,picY,picWidth,picHeight,false);

      Color paintColor=green;
      if(isBatteryLow())paintColor=red;

      // The block count comes from the numeric BatteryCapacityPData, clamped to 0 to 100, while
      // the label shows getBatCapacity's string.
      int iCapacity=Variables.BatteryCapacityPData;
      if(iCapacity>100)iCapacity=100;
      if(iCapacity<0)iCapacity=0;

      // The count rounds to the nearest ten percent: 64 gives 6 blocks, 65 gives 7 and 100 gives
      // 10.
      int number=(iCapacity+5)/10;    //总容量的10%为一个block
      g2.setColor(paintColor);
      // The ten block slots take the left 60% of the bar. Each block is half a slot wide and
      // starts half a slot in, and the remaining 40% holds the percentage text.
      int capacityWidth=(int)(picWidth*0.6);
      int valueX=picX+capacityWidth;
      int partWidth=capacityWidth/10;
      int partHeight=picHeight-yRateValue(4);
      int i=0;

      // Filled blocks come first. Slots from number to 9 are then drawn in grey, so the bar always
      // shows ten slots.
      for(i=0;i<number;i++){                                           //画现在的容量，将小长方形块填充颜色
        g2.fillRect(picX+partWidth*i+(int)(partWidth*0.5),picY+yRateValue(2),(int)(partWidth*0.5),partHeight);
      }

      g2.setColor(new Color(128,137,160));
      for(i=number;i<10;i++){                                          //画与现有容量相应的空白块，设置其颜色
        g2.fillRect(picX+partWidth*i+(int)(partWidth*0.5),picY+yRateValue(2),(int)(partWidth*0.5),partHeight);
      }

      g2.setColor(paintColor);

      data=getBatCapacity()+"%";
      // The percentage text is centred in the 40% of the bar right of the blocks, with its
      // baseline six units above the bar's bottom.
      g2.drawString(data,valueX+(picWidth-capacityWidth-g2.getFontMetrics().stringWidth(data))/2,picY+picHeight-yRateValue(6));
    }

    if(!"".equals(getLoad())){
      //load_capability
      g2.drawImage(percent,locationX+(int)(widthImage*loadPercentX),locationY+(int)(heightImage*loadPercentY),(int)(widthImage*percentWidth),(int)(heightImage *percentHeight),this);

      // The meter shows up to 150% load in 15 cells of 10% each. Its value box and label are drawn
      // below it.
      int loadPercent=Variables.OutputLoadData;
      Color paintColor=green;
      if(isOverLoad())paintColor=red;
      // Clamped to 0 to 150. With the same rounding, 150 gives 15 lit cells and 94 gives 9.
      if(loadPercent>150)loadPercent=150;
      if(loadPercent<0)loadPercent=0;
      int number=(loadPercent+5)/10;    //总容量的10%为一个颜色格

      g2.setColor(paintColor);
      // Cells are inset widthInterval (17) from each side, so a cell is 54-34 = 20 design pixels
      // wide.
      double partWidth=percentWidth-2*widthInterval;
      double partHeight=(loadPercentPicHeight-16*heightInterval)/15;
      int i=0;

      // Cell i is counted from the bottom. Its top is one gap plus one cell height above the
      // stack's bottom, raised by i*(cell+gap).
      for(i=0;i<number;i++){                                           //画现在的负载，将格子填充颜色
        g2.fillRect(locationX+(int)((loadPercentX+widthInterval)*widthImage),locationY+(int)((loadPercentPicY+loadPercentPicHeight-heightInterval-partHeight-i*(partHeight+heightInterval))*heightImage),(int)(partWidth*widthImage),(int)(partHeight*heightImage));
      }

      // Unlit cells are only outlined in light grey, not filled.
      g2.setColor(new Color(234,234,234));
      for(i=number;i<15;i++){ //画与现有负载相应的空白块，设置其颜色
        g2.drawRect(locationX+(int)((loadPercentX+widthInterval)*widthImage),
        locationY+(int)((loadPercentPicY+loadPercentPicHeight-heightInterval-partHeight-i*(partHeight+heightInterval))*heightImage),
        (int)(partWidth*widthImage),(int)(partHeight*heightImage));
      }

      // The value box sits below the meter at valuePercentY. The load label is centred under the
      // meter image at labelPercentY.
      DrawGroup(g2,locationX+(int)(widthImage*valueLoadX),locationY+(int)(heightImage*valuePercentY),(int)(widthImage * dataWidth),(int)(heightImage * dataHeight),2,0,1,Color.white);

      if(isOverLoad()){
        g2.setColor(warnColor());
      }else{
        g2.setColor(generalColor());
      }
      data=getLoad()+"%";                                            //负载数值
      g2.drawString(data,locationX+(int)(widthImage*(valueLoadX+dataIntervalX)),locationY+(int)(heightImage*(valuePercentY+dataHeight-dataIntervalY)));

      g2.setColor(generalColor());
      data=Variables.LoadString;                                            //负载标签
      g2.drawString(data,locationX+(int)(widthImage*(loadPercentX+percentWidth/2)-g2.getFontMetrics().stringWidth(data)/2.0),locationY+(int)(heightImage*labelPercentY));
    }

    // The UPS thermometer always uses the green image and a green column, with no warning colour.
    if(!"".equals(getUpsTemp())){                                      //ups温度
      Color paintColor=green;
      g2.setColor(paintColor);
      g2.drawImage(temperatureG,locationX+(int)(widthImage*upsTemperatureX),locationY+(int)(heightImage*loadPercentY),(int)(widthImage*percentWidth),(int)(heightImage *percentHeight),this);
      // The reading is clamped to 0 to 1000. A reading of 500 gives a column 45 design pixels
      // tall, rising from 309 up to 264.
      int temperature=getUpsTempData();
      if(temperature>1000)temperature=1000;
      if(temperature<0)temperature=0;
      // The column is inset intervalX (22) on each side, so it is 54-44 = 10 design pixels wide.
      // The +0.5 rounds the scaled width.
      g2.fillRect(locationX+(int)((upsTemperatureX+intervalX)*widthImage),locationY+(int)((loadPercentY+temperatureHeight-temperature*(columnY)/1000)*heightImage),
                  (int)((percentWidth-2*intervalX)*widthImage+0.5),(int)(temperature*(columnY)/1000*heightImage));
      DrawGroup(g2,locationX+(int)(widthImage*valueUpsTemperatureX),locationY+(int)(heightImage*valuePercentY),(int)(widthImage * dataWidth),(int)(heightImage * dataHeight),2,0,1,Color.white);

      g2.setColor(generalColor());
      data=getUpsTemp()+Variables.BatteryCF;                                            
      g2.drawString(data,locationX+(int)(widthImage*(valueUpsTemperatureX+dataIntervalX)),locationY+(int)(heightImage*(valuePercentY+dataHeight-dataIntervalY)));

      g2.setColor(generalColor());
      data=mautil.magetResourceMsg("flowchart.upstemperature");
      g2.drawString(data,locationX+(int)(widthImage*(upsTemperatureX+percentWidth/2)-g2.getFontMetrics().stringWidth(data)/2.0),locationY+(int)(heightImage*labelPercentY));
    }

    // The battery thermometer reuses the UPS thermometer geometry at batTemperatureX, using
    // BatteryTempData for the column height.
    if(!"".equals(getBatTemp())){
      Color paintColor=green;
      g2.setColor(paintColor);
      g2.drawImage(temperatureG,locationX+(int)(widthImage*batTemperatureX),locationY+(int)(heightImage*loadPercentY),(int)(widthImage*percentWidth),(int)(heightImage *percentHeight),this);
      int temperature=Variables.BatteryTempData;
      if(temperature>1000)temperature=1000;
      if(temperature<0)temperature=0;
      g2.fillRect(locationX+(int)((batTemperatureX+intervalX)*widthImage),locationY+(int)((loadPercentY+temperatureHeight-temperature*(columnY)/1000)*heightImage),
                  (int)((percentWidth-2*intervalX)*widthImage+0.5),(int)(temperature*(columnY)/1000*heightImage));
      // The value box is shifted right by space4 (4 design pixels) relative to the thermometer's
      // left edge.
      DrawGroup(g2,locationX+(int)(widthImage*(batTemperatureX+space4)),locationY+(int)(heightImage*valuePercentY),(int)(widthImage * dataWidth),(int)(heightImage * dataHeight),2,0,1,Color.white);

      g2.setColor(generalColor());
      data=getBatTemp()+Variables.BatteryCF;                                            //電池温度数值
      g2.drawString(data,locationX+(int)(widthImage*(batTemperatureX+space4+dataIntervalX)),locationY+(int)(heightImage*(valuePercentY+dataHeight-dataIntervalY)));

      g2.setColor(generalColor());
      data=Variables.batterytmpDataString;                                            //電池温度标签
      g2.drawString(data,locationX+(int)(widthImage*(batTemperatureX+percentWidth/2)-g2.getFontMetrics().stringWidth(data)/2.0),locationY+(int)(heightImage*labelPercentY));
    }
  }

  private Color generalColor(){
    return Manager2.color_general;
  }

  private Color warnColor(){
    return Manager2.color_warn;
  }

  /**
   * Draws the UPS status at the top left, coloured by UPSStatusColor, and the warning text in the
   * warning colour further right on the same baseline.
   */
  private void showUpsStatus(Graphics2D g2,int width){
    if(Variables.UPSStatusColor==0)
      g2.setColor(Manager2.color_general);
    else
      g2.setColor(Manager2.color_warn);

    // On SNMP devices, one comma-separated segment is shown per call, and the stored index rotates
    // through them. For "A,B,C", successive calls show A, B and C, then A again.
    if(Products.supportSnmpDevice()){
      // An index past the end, for example after the status text got shorter, restarts at the
      // first segment. An empty status gives an empty string.
      if(statusDataBeginIndex>=Variables.UpsStatusData.length())
        statusDataBeginIndex= 0;
      
      // indexOf searches from the stored start, so a segment ends at the next comma after it.
      int commaIndex =Variables.UpsStatusData.indexOf(',',statusDataBeginIndex);
      String displayString="";
      // The last segment runs to the end of the text, and the index is reset for the next call.
      if(commaIndex==-1){                         //后面没有逗号，显示到结尾
        displayString=Variables.UpsStatusData.substring(statusDataBeginIndex,Variables.UpsStatusData.length());
        statusDataBeginIndex = 0;
      }
      else{
        displayString=Variables.UpsStatusData.substring(statusDataBeginIndex,commaIndex);
        statusDataBeginIndex = commaIndex+1;
      }
      
      g2.drawString(displayString ,upsStatusx,upsStatusy);
    }
    else
      g2.drawString(Variables.UpsStatusData,upsStatusx,upsStatusy);

    g2.setColor(Manager2.color_warn);
    // The warning starts 10 scaled units right of the divider line that drawGroups places at
    // (width-40)/2.
    g2.drawString(Variables.WarningString,upsStatusx+(width-40)/2,upsStatusy); 
  }

  /**
   * Paints the fixed frames in a set order. The sunken chart frame is drawn first, then the filled
   * message group, the strip below it, the header divider and a white fill for the header info
   * area.
   */
  private void drawGroups(Graphics2D g2,int chartWidth,int chartHeight){
    // The chart frame starts 22 scaled units from the top, below the status line, and ends where
    // the message group begins. It has no fill because cclPaint is 0.
    DrawGroup(g2,0,yRateValue(22),chartWidth,messageGroupy-yRateValue(22),2,0,0,null);
    // The message group is 40 units tall and filled with the Graphics2D background. A 16-unit
    // strip below it is then painted in the component background.
    DrawGroup(g2,0,messageGroupy,chartWidth,yRateValue(40),2,0,1,g2.getBackground());

    g2.setColor(getBackground());  
    g2.fillRect(0,messageGroupy+yRateValue(40),chartWidth,yRateValue(16)); 

    g2.setColor(Color.black);
    // The divider is a black and white line pair 20 units left of the centre, between the status
    // and the warning text. It runs from y 4 to 21, above the chart frame.
    int x=(chartWidth-40)/2;
    g2.drawLine(x,yRateValue(4),x,yRateValue(21));
    g2.setColor(Color.white);
    g2.drawLine(x-1,yRateValue(4),x-1,yRateValue(21));

    // The white area runs from y 24 to messageHeight. It is skipped when messageHeight is 24
    // scaled units or less, which would make its height zero or negative.
    int h=messageHeight-yRateValue(24);  //message区块height
    if(h>0){      
      g2.setColor(Color.white); 
      g2.fillRect(xRateValue(2),yRateValue(24),chartWidth-xRateValue(3),h);              //消息组块填充白色背景
    }
  }

  /**
   * The time starts 40 scaled units from the chart's right edge, on the status baseline.
   */
  private void showTime(Graphics2D g2,int width){
    g2.setColor(Manager2.color_general);
    g2.drawString(Variables.timeString,width-xRateValue(40),upsStatusy); 
  }

  /**
   * The two most recent events are drawn at 16 and 32 units into the message group, each coloured
   * by getLastEventColor from its own data value.
   */
  private void showLastEvents(Graphics2D g2){
    g2.setColor(getLastEventColor(Variables.LastEvent1_1Data)); 
    g2.drawString(Variables.LastEvent1_1String,xRateValue(6),messageGroupy+yRateValue(16));
    g2.setColor(getLastEventColor(Variables.LastEvent2_1Data)); 
    g2.drawString(Variables.LastEvent2_1String,xRateValue(6),messageGroupy+yRateValue(32));
  }

  private void showOutlet(Graphics2D g2){
    //有两路出线状态并且不是relay时才显示
    if(Variables.LoadSegmentStatus[0]==-1||Variables.LoadSegmentStatus[1]==-1||isRelay())return;

    // The outlets are drawn as two rows. Each row has an icon, a number label and a status box,
    // and the rows are spaced one icon height plus intervalY apart.
    int intervalY=(int)(heightImage * dataIntervalY);
    int intervalX=(int)(widthImage * dataIntervalX);
    int x=locationX+(int)(widthImage * outletX);
    int y=locationY+(int)(heightImage * outletY);
    int imgWidth=(int)(widthImage * outletWidth);
    int imgHeight=(int)(heightImage *outletHeight);
    int dHeight=imgHeight;
    int dWidth=(int)(widthImage * dataWidth);
    // The number label sits one gap right of the icon, and the status box starts five gaps further
    // right.
    int labelX=x+imgWidth+intervalX;
    int labelY=y+dHeight-intervalY;
    int spaceY=imgHeight+intervalY;
    int spaceX=intervalX*5;
    
    g2.drawString("1",labelX,labelY);
    g2.drawString("2",labelX,labelY+spaceY);
    
    String sStatus1=getLSStatus(Variables.LoadSegmentStatus[0]);
    String sStatus2=getLSStatus(Variables.LoadSegmentStatus[1]);
    int w1=g2.getFontMetrics().stringWidth(sStatus1)+2;
    int w2=g2.getFontMetrics().stringWidth(sStatus2)+2;
    // Both status boxes take the width of the wider of the two texts plus 2, but never less than
    // dataWidth, so the two boxes line up.
    dWidth=Math.max(dWidth,Math.max(w1,w2));
    DrawGroup(g2,labelX+spaceX,y,dWidth,dHeight,2,0,1,Color.white);
    DrawGroup(g2,labelX+spaceX,y+spaceY,dWidth,dHeight,2,0,1,Color.white);
    g2.drawString(sStatus1,labelX+spaceX+intervalX,labelY);
    // The icon is green when isLSOn accepts the segment status and grey otherwise. It is drawn
    // after the box and text, on the same row.
    if(isLSOn(Variables.LoadSegmentStatus[0]))
      g2.drawImage(outletGreen,x,y,imgWidth,imgHeight,this);
    else
      g2.drawImage(outletGray,x,y,imgWidth,imgHeight,this);
    
    g2.drawString(sStatus2,labelX+spaceX+intervalX,labelY+spaceY);
    if(isLSOn(Variables.LoadSegmentStatus[1])){
      g2.drawImage(outletGreen,x,y+spaceY,imgWidth,imgHeight,this);
    }else{
      g2.drawImage(outletGray,x,y+spaceY,imgWidth,imgHeight,this);
    }
  }
}
