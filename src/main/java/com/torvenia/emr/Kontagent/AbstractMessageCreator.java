/*
 * Builds outgoing tracking messages. A subclass picks the message type, and getMsg rebuilds the
 * parameters of its single MessageVO on every call. The parameters are a timestamp, the
 * base64-encoded JSON payload and, for sub-typed data, three subtype fields.
 */
package com.torvenia.emr.Kontagent;

import com.torvenia.emr.tangible.DotNetToJavaStringHelper;
import com.torvenia.util.Base64;

public abstract class AbstractMessageCreator {
    public MessageVO msg;

    public final MessageVO getMsg() {
        // Clearing first means a second call rebuilds the parameters instead of adding them again.
        msg.Params.clear();
        FillMessageParams();
        return msg;
    }
    private KontagentDataVO _dataVo;

    protected AbstractMessageCreator(MessageTypes type) {
        this(type, null);
    }

    protected AbstractMessageCreator(MessageTypes type, KontagentDataVO data) {
        _dataVo = data;
        msg = new MessageVO(type.toString());
    }

    protected void FillMessageParams() {
        msg.Add("ts", Long.toString(msg.TimeStamp));

        if (_dataVo != null) {

            if (DotNetToJavaStringHelper.isNullOrEmpty(_dataVo.jsonData) == false) {
                msg.Add("data", this.EncodeToBase64(_dataVo.jsonData));
            }

            // The three subtype fields are added only for data of the sub-typed kind.
            if (_dataVo instanceof KontagentSubTypesVO) {
                KontagentSubTypesVO vo = (KontagentSubTypesVO) _dataVo;
                msg.Add("st1", vo.subtype1);
                msg.Add("st2", vo.subtype2);
                msg.Add("st3", vo.subtype3);
            }
        } // if (_dataVo != null)
    } // func FillMessageParams

    /**
     * The string is turned into bytes with the platform default charset before it is encoded.
     */
    public final String EncodeToBase64(String str) {
        return Base64.encode(str.getBytes());
    }
} // class AbstractMessageCreator
