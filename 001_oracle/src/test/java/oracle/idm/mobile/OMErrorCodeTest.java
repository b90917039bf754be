/*
 * Robolectric tests of OMErrorCode. They check that every code yields a non-empty message and that
 * no two codes share one. They pin how selected codes treat the parameter, and that numeric codes
 * map back to their constants while unassigned numbers give null.
 */
package oracle.idm.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OMErrorCodeTest {

    @Test
    public void eachCodeGivesItsOwnAppStringWithTheParameterFormattedIn() {
        Context context = RuntimeEnvironment.getApplication();
        Set<String> messages = new HashSet<String>();
        for (OMErrorCode code : OMErrorCode.values()) {
            // The same parameter is passed for every code, so codes that format it in still differ
            // only by their own text.
            String message = code.getErrorMessage(context, "detail-42");
            assertFalse(code.name(), message.isEmpty());
            messages.add(message);
        }
        // A duplicate message leaves the set smaller than the number of codes.
        assertEquals("one text per code", OMErrorCode.values().length, messages.size());
        // With a null parameter, this code's message is exactly the app string.
        assertEquals(context.getString(R.string.oamms_certificate_not_accepted),
                     OMErrorCode.USER_CANCELED_CERTIFICATE.getErrorMessage(context, null));
        // This code appends the parameter at the end of its text.
        assertTrue(OMErrorCode.SERVER_RETURNED_ERROR.getErrorMessage(context, "HTTP 503").endsWith("HTTP 503"));
        // This code ignores its parameter and returns the missing-credentials text.
        assertEquals(context.getString(R.string.oamms_un_pwd_missing),
                     OMErrorCode.UN_PWD_INVALID.getErrorMessage(context, "ignored"));
    }

    @Test
    public void numbersMapBackToTheirCodesAndUnknownNumbersToNull() {
        for (OMErrorCode code : OMErrorCode.values()) {
            // Every code must survive the round trip through its number.
            assertSame(code, OMErrorCode.getErrorCodeFromCode(code.getErrorCode()));
        }
        assertSame(OMErrorCode.KEY_UNWRAP_FAILED, OMErrorCode.getErrorCodeFromCode(10535));
        // Numbers no code uses, including 0, map to null.
        assertNull(OMErrorCode.getErrorCodeFromCode(19));
        assertNull(OMErrorCode.getErrorCodeFromCode(33));
        assertNull(OMErrorCode.getErrorCodeFromCode(0));
    }
}
