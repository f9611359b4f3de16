/*
 * Stand-in for the face SDK's recording outcome (com.didichuxing.diface.biz.bioassay.self.record.strategy.RecordAction).
 */
package com.didichuxing.diface.biz.bioassay.self.record.strategy;

public enum RecordAction {
    HAVE_FACE_RECORD, NO_FACE_RECORD, EXIT
}
