/*
 * Holds the fixed report values every item extra-info object inherits: platform "1", scene id "1"
 * and a changeable op string.
 */
package com.didi.sdk.keyreport.reportparameter.extra;

abstract class AbstractItemExtraInfo {

    public final String mPlatform;
    public final String mScId ;
    public String mOp;


    AbstractItemExtraInfo(){
        mPlatform = "1";
        mScId = "1";
        mOp = "didiappreport" ;


    }

}
