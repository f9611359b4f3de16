/*
 * Request whose @ParamName fields become the order_id, user_answer and question_id parameters of
 * the questionevaluation call, under the service name btsQuestionEvlRequest. It restates
 * ServiceSpec itself, as its base class asks.
 */
package com.didi.carmate.detail.net.request;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.detail.net.request.base.BtsDetailRequest;
import com.didi.carmate.microsys.net.DetailGeneratedRpcService;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;

/**
 * 行程结束后的问题评价: 用户的回答(1 有帮助, 0 没帮助, -1 未作答关闭).
 */
public class BtsQuestionEvlRequest extends BtsDetailRequest<BtsBaseObject>
        implements ServiceSpec<DetailGeneratedRpcService> {

    @ParamName(name = "order_id")
    public String orderId;

    /**
     * Sent as-is; the constructor applies no range check to the 1, 0 and -1 values.
     */
    @ParamName(name = "user_answer")
    public int userAnswer;

    @ParamName(name = "question_id")
    public String questionId;

    /**
     * isoCode from the base class stays null until setIsoCode is called.
     */
    public BtsQuestionEvlRequest(String orderId, int userAnswer, String questionId) {
        this.orderId = orderId;
        this.userAnswer = userAnswer;
        this.questionId = questionId;
    }

    @Override
    public String getServiceName() {
        return "btsQuestionEvlRequest";
    }

    @Override
    public String getPathParameter() {
        return "orderapi/base/user/questionevaluation";
    }
}
