/*
 * Holds what the user supplied for one report item (text, image and audio paths, report id) plus
 * read-only flags. The constructor derives those flags once from the config strings. Callers fill
 * the String fields after construction, and bottomPopMenuSelectedIndex keeps NOT_SHOW_FLAG until a
 * bottom menu entry is chosen.
 */
package com.didi.sdk.keyreport.reportparameter.extra;

public class ItemExtraInfo extends AbstractItemExtraInfo {


    /**
     * Sentinel index meaning no bottom popup entry is selected; real indexes start at
     * ADDRESS_INDEX, 0.
     */
    public static final int NOT_SHOW_FLAG =-1 ;
    public static final int ADDRESS_INDEX = 0;

    /**
     * 详细描述信息
     */
    public String mDescription;

    /**
     * 截屏图片路径
     */
    public String mScreenShotImagePath;

    /**
     * 相册选择图片路径
     */
    public String mGalleryImagePath;

    /**
     * 录音文件路径
     */
    public String mRecordAudioPath;

    /**
     * 上报id
     */
    public String mReportId;
    
     public String mPoiInfoDescription;

    /**
     * 某些case 必须要截屏
     */
   public final boolean mustScreenShot ;

    /**
     * 选中的底部popdialog位置
     */
    public int bottomPopMenuSelectedIndex = NOT_SHOW_FLAG;


    /**
     * 提示司机更新
     */
  public final boolean driverNeedUpdateToast;


    /**
     * 更新type为0 表示还有更多输入, 1 表示提示司机更新, 2 表示外层popup内部输入框
     */
   public final boolean needMoreInfo ;

    public final boolean needInnerPopup;

    /**
     * 必须进行文字输入， 如不能为空
     */
   public final boolean mustWriteMessage ;




    /**
     * Each flag is true only for an exact string match, and a null argument just yields false
     * because the literal is the receiver of equals. updateTypeStr sets at most one of its three
     * flags: "0" sets needMoreInfo, "1" sets driverNeedUpdateToast, "2" sets needInnerPopup, and
     * any other value leaves all three false. For example, ("1", "2", "0") gives
     * mustScreenShot=true, needInnerPopup=true and mustWriteMessage=false.
     */
    public ItemExtraInfo(String scStr, String updateTypeStr,String messageType) {
        super();
        this.mustScreenShot = "1".equals(scStr);
        driverNeedUpdateToast= "1".equals(updateTypeStr);
        this.needMoreInfo = "0".equals(updateTypeStr);
        needInnerPopup = "2".equals(updateTypeStr);
        mustWriteMessage = "1".equals(messageType);

    }

    @Override
    public String toString() {
        return "ItemExtraInfo{" +
                "mDescription='" + mDescription + '\'' +
                ", mScreenShotImagePath='" + mScreenShotImagePath + '\'' +
                ", mGalleryImagePath='" + mGalleryImagePath + '\'' +
                ", mRecordAudioPath='" + mRecordAudioPath + '\'' +
                ", mReportId='" + mReportId + '\'' +
                ", mustScreenShot=" + mustScreenShot +
                ", driverNeedUpdateToast=" + driverNeedUpdateToast +
                ", needMoreInfo=" + needMoreInfo +
                ", mustWriteMessage=" + mustWriteMessage +
                '}';
    }
}
