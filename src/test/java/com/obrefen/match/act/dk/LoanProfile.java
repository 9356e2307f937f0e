/*
 * Static helpers that drive the app's ApiService from tests. call runs one request with a new
 * ApiService and an Answer over a one-slot array, waits on that array with waitFor and done, and
 * fails on an error answer. fill uses call to save the personal, work, contact and photo sections
 * for one user id, one after another. Call is the request body each caller supplies.
 */
package com.obrefen.match.act.dk;

import static com.obrefen.match.AppTestCase.done;
import static com.obrefen.match.AppTestCase.waitFor;
import static org.junit.Assert.assertFalse;

import com.api.core.net.bean.UserContactInfo;
import com.api.core.net.bean.UserPersonalInfo;
import com.core.api.service.ApiService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrefen.match.AppTestCase.Answer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Test helper: the app's client, as a test drives it. */
public class LoanProfile {

    /** One call of the app's client; fails on an error answer. */
    public static Object call(String what, Call call) throws Exception {
        // The slot is shared with the Answer, so the result can be read here once the wait ends.
        Object[] result = new Object[1];
        call.run(new ApiService(), new Answer<Object>(result));
        waitFor(what, done(result));
        // An answer whose string form starts with "-" fails the test with the call's name and the
        // answer; a null answer reads as "null" and passes.
        assertFalse(what + ": " + result[0], String.valueOf(result[0]).startsWith("-"));
        return result[0];
    }

    /** Fills every section of the profile, so the server reports 100 %. */
    public static void fill(final int id) throws Exception {
        // Lenient Gson JSON: values without spaces may go unquoted.
        final UserPersonalInfo p = new Gson().fromJson("{name:Budi,idCardNo:'3171',birthday:'1990-01-02',"
                + "gender:L,education:SMA,maritalStatus:M,address:Jl,email:'b@x.id'}", UserPersonalInfo.class);
        final ArrayList<UserContactInfo> contacts = new Gson().fromJson("[{relationShip:1,relationUserName:A,phone:'1'},"
                + "{relationShip:2,relationUserName:B,phone:'2'},{relationShip:3,relationUserName:C,phone:'3'},"
                + "{relationShip:4,relationUserName:D,phone:'4'}]", new TypeToken<ArrayList<UserContactInfo>>() { }.getType());
        // Two photo records of types 1 and 2 for this user; the photo editor test expects the
        // second url to remain after the first is deleted.
        final List<Map<String, String>> photos = new Gson().fromJson("[{userId:'" + id + "',type:'1',url:'http://127.0.0.1/1.jpg',"
                + "version:'1'},{userId:'" + id + "',type:'2',url:'http://127.0.0.1/2.jpg',version:'1'}]", new TypeToken<List<Map<String, String>>>() { }.getType());
        // Each section is its own call, so each must succeed before the next starts.
        for (final int step : new int[] {0, 1, 2, 3}) {
            call("profile part " + step, new Call() {
                public void run(ApiService api, Answer cb) {
                    if (step == 0) api.updatePersonalInfo(id, p, cb);
                    if (step == 1) api.updateWorkInfo(id, "Wiraswasta", "PT Maju", "Jl", "021", cb);
                    if (step == 2) api.updateContactInfo(id, contacts, cb);
                    if (step == 3) api.uploadInfoList(photos, cb);
                }
            });
        }
    }

    /**
     * A request body: run gets the ApiService to call and the Answer that must receive the result.
     */
    public interface Call {
        void run(ApiService api, Answer cb);
    }
}
