/*
 * Links processors into a chain in argument order, so each one's successor is the next, and
 * returns the first as the head. Null or empty input yields null.
 */
package com.welvotec.kingfisher.initialization;

public class ProcessorFactory {
    /**
     * 组装责任链
     */
    public static BaseProcessor assembleChain(BaseProcessor... pProcessor) {
        BaseProcessor mHeadProcessor = null;
        BaseProcessor mNextProcessor = null;
        if (null != pProcessor && pProcessor.length > 0) {
            for (int i = 0; i < pProcessor.length; i++) {
                BaseProcessor _CurrentProcessor = pProcessor[i];
                if (0 == i) {
                    mHeadProcessor = _CurrentProcessor;
                }
                // A null entry sets its predecessor's successor to null, which cuts every later
                // entry off from the head.
                if (null != mNextProcessor) {
                    mNextProcessor.setSuccessor(_CurrentProcessor);
                }
                mNextProcessor = _CurrentProcessor;
            }
            return mHeadProcessor;
        }
        return mHeadProcessor;
    }
}
