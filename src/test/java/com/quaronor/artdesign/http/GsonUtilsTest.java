/*
 * Checks how GsonUtils binds the server's response envelope: error_code decides success, and data
 * is bound to the given class or to a list of it. Data of the wrong shape throws instead of
 * binding.
 */
package com.quaronor.artdesign.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonSyntaxException;
import com.quaronor.artdesign.http.model.response.TokenInfo;

import java.util.List;

import org.junit.Test;

public class GsonUtilsTest {

    @Test
    public void envelopeBindsDataAndOnlyErrorCodeZeroIsSuccess() {
        Result<TokenInfo> ok = GsonUtils.fromJsonObject(
                "{\"error_code\":0,\"error_desc\":\"\",\"data\":{\"token\":\"t1\",\"out_time\":\"99\"}}", TokenInfo.class);
        assertTrue(ok.isSuccess());
        assertEquals("t1", ok.data.token);
        // The string "99" in out_time is bound to the long field.
        assertEquals(99L, ok.data.outTime);

        Result<TokenInfo> failed = GsonUtils.fromJsonObject("{\"error_code\":10022,\"error_msg\":\"过期\"}", TokenInfo.class);
        assertFalse(failed.isSuccess());
        // A message sent under error_msg also ends up in errorDesc.
        assertEquals("过期", failed.errorDesc);
        // An envelope with no error_code is not a success, so a missing code does not count as
        // zero.
        assertFalse(GsonUtils.fromJsonObject("{}", Void.class).isSuccess());
    }

    @Test
    public void arrayEnvelopeBindsEachElement() {
        Result<List<TokenInfo>> list = GsonUtils.fromJsonArray(
                "{\"error_code\":0,\"data\":[{\"token\":\"a\"},{\"token\":\"b\"}]}", TokenInfo.class);
        // Every array element is bound to TokenInfo, and the list keeps the server's order.
        assertEquals("b", list.data.get(1).token);
    }

    @Test(expected = JsonSyntaxException.class)
    public void dataOfTheWrongTypeIsRefused() {
        // An array where an object is expected makes Gson throw rather than leave data null.
        GsonUtils.fromJsonObject("{\"error_code\":0,\"data\":[]}", TokenInfo.class);
    }
}
