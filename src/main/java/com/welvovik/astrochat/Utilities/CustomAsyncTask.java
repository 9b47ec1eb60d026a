/*
 * Sends one POST to a backend path on a background thread and hands the response text, together
 * with the tag the task was built with, to a VolleyResponseInterface on the main thread. Each
 * constructor stores a different set of inputs, and doInBackground chooses by tag what to send.
 * Tag 20 posts uname and usertype as a URL-encoded body. Any other tag sends a field map, built
 * from SignUpData, the stored credentials and device details, through multipartRequest, with an
 * optional image file. Both paths add the shared headers from setHeaders and resolve the path
 * through ApplicationClass.backendUrl, and the returned text flows from doInBackground to
 * onPostExecute.
 */
package com.welvovik.astrochat.Utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welvovik.astrochat.models.DeviceDetailModel;
import com.welvovik.astrochat.models.SignUpData;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CustomAsyncTask extends AsyncTask<String, String, String> {
    /**
     * Receives onStringResponse with the response text and the tag once the task finishes.
     */
    VolleyResponseInterface mListener;
    Context context;
    /**
     * Selects which body doInBackground builds, and is handed back unchanged to the listener with
     * the response.
     */
    int tag;
    String URL;
    HashMap<String, String> payloadData;
    SignUpData signUpData;
    /**
     * Sent as user_type by tags 1, 2, 5, 10, 11, 100 and OTP_LOGIN; tag 4 puts it too but then
     * overwrites it with the user type from SignUpData.
     */
    int type;
    /**
     * Path of an image sent as the userImage part; null or empty means no file part is written.
     */
    String filePath;
    /**
     * Starts empty, so a tag 20 request that throws reaches the listener as an empty string.
     */
    String result = "";
    private String mName, mEmail, mMobile, mPassword;
    /**
     * Read only by the tag 20 branch, which sends them as uname and usertype.
     */
    String email, userType;

    /**
     * Fills the name, password, email and mobile fields that the tag 10, 11 and OTP_LOGIN branches
     * read; signUpData stays null with this constructor.
     */
    public CustomAsyncTask(VolleyResponseInterface listener, Context context, String URL, int type, String filePath, int tag, String mName, String mPassword, String mEmail, String mMobile) {
        this.mListener = listener;
        this.context = context;
        this.URL = URL;
        this.type = type;
        this.filePath = filePath;
        this.tag = tag;
        this.mName = mName;
        this.mPassword = mPassword;
        this.mEmail = mEmail;
        this.mMobile = mMobile;
    }

    /**
     * Supplies the SignUpData read by the tag 1, 2, 4, 5 and 100 branches; tags 4, 5 and 100 call
     * its getters with no null check, so for them it must be non-null.
     */
    public CustomAsyncTask(VolleyResponseInterface listener, Context context, String URL, SignUpData signUpData, int type, String filePath, int tag) {
        this.mListener = listener;
        this.context = context;
        this.URL = URL;
        this.signUpData = signUpData;
        this.type = type;
        this.filePath = filePath;
        this.tag = tag;
    }

    /**
     * Sets only what the tag 20 form post reads; type and filePath keep their defaults of 0 and
     * null.
     */
    public CustomAsyncTask(VolleyResponseInterface listener, Context context, String URL, String email, String userType, int tag) {
        this.mListener = listener;
        this.context = context;
        this.URL = URL;
        this.tag = tag;
        this.userType = userType;
        this.email = email;
    }

    /**
     * Stores the map in payloadData and leaves email, userType, signUpData and filePath null.
     */
    public CustomAsyncTask(VolleyResponseInterface listener, Context context, HashMap<String, String> data, String URL, int tag) {
        this.mListener = listener;
        this.context = context;
        this.payloadData = data;
        this.URL = URL;
        this.tag = tag;
    }

    @Override
    protected String doInBackground(String... params) {

        ArrayList<String> nameValuePairs = new ArrayList<>();
        ArrayList<String> nameValueHeaders = new ArrayList<>();

        // Holds the two fields of the tag 20 body or the text parts of the multipart request; a
        // later put with the same key replaces the earlier value.
        HashMap<String, String> data = new HashMap<>();
        // Tag 20 sends a URL-encoded body instead of multipart and, unlike multipartRequest, sets
        // its own timeouts.
        if (tag == 20) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(ApplicationClass.backendUrl(URL)).openConnection();
                // Waits up to 10 seconds between reads and 7.5 seconds to connect; a timeout lands
                // in the catch and leaves result empty.
                connection.setReadTimeout(10000 /*milliseconds*/);
                connection.setConnectTimeout(7500 /*milliseconds*/);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);//enable input stream with connection
                connection.setDoOutput(true);
                // Headers must be set before getOutputStream, because HttpURLConnection rejects
                // request properties once the connection has started.
                setHeaders(connection);
                // A null email or userType makes URLEncoder throw inside getPostDataString, and
                // the catch below absorbs it.
                data.put("uname", email);
                data.put("usertype", userType);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.writeBytes(getPostDataString(data));
                wr.flush();
                wr.close();
                // getInputStream completes the exchange; an HTTP error status throws IOException
                // here, so an error body is never read into result.
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    // Each line keeps a carriage return after it, so a two-line body a then b
                    // becomes a\rb\r, whereas multipartRequest joins lines with nothing.
                    buffer.append('\r');
                }
                reader.close();
                result = buffer.toString();
            } catch (Exception e) {
                // Logged to Crashlytics only; the listener still gets called with the current
                // result.
                FirebaseCrashlytics.getInstance().log(e.toString());
                e.printStackTrace();
            }
        } else {
            // Tags 2 and 1 leave the map empty when signUpData is null, so the multipart request
            // then carries only the file part, if there is one.
            if (tag == 2) {
                if (signUpData != null) {
                    DeviceDetailModel deviceDetailModel = Constants.getDeviceInfo(context);
                    data.put("status", "");
                    data.put("lastName", signUpData.getlName());
                    data.put("firstName", signUpData.getfName());
                    data.put("displayName", signUpData.getDisplayName());
                    data.put("pass", signUpData.getPassword());
                    data.put("email", signUpData.getEmail());
                    data.put("user_type", String.valueOf(type));
                    data.put("contact", signUpData.getContact());
                    data.put("birthCountry", signUpData.getBirthCountry());
                    data.put("birthState", signUpData.getBirthState());
                    data.put("birthCity", signUpData.getBirthCity());
                    // deviceId and operator are added only when Constants returns a non-empty
                    // value.
                    if (!TextUtils.isEmpty(Constants.getDeviceId(context)))
                        data.put("deviceId", Constants.getDeviceId(context));

                    if (!TextUtils.isEmpty(Constants.getOperator(context)))
                        data.put("operator", Constants.getOperator(context));
                    data.put("imei", deviceDetailModel.getImei());
                    // deviceId is put again just below from getOldDeviceId, so that value replaces
                    // the one added above whenever both exist.
                    data.put("macAddress", Constants.getDeviceId(context));
                    data.put("deviceId", deviceDetailModel.getOldDeviceId());
                    data.put("p", "1");
                }
            } else if (tag == 1) {
                if (signUpData != null) {
                    DeviceDetailModel deviceDetailModel = Constants.getDeviceInfo(context);
                    data.put("status", "");
                    data.put("firstName", signUpData.getfName());
                    data.put("displayName", signUpData.getDisplayName());
                    data.put("pass", signUpData.getPassword());
                    data.put("email", signUpData.getEmail());
                    data.put("user_type", String.valueOf(type));
                    data.put("contact", signUpData.getContact());
                    data.put("expertise", signUpData.getExpertise());
                    data.put("imei", deviceDetailModel.getImei());
                    data.put("macAddress", Constants.getDeviceId(context));
                    data.put("deviceId", deviceDetailModel.getOldDeviceId());
                    data.put("p", "1");
                }
            } else if (tag == 4) {
                DeviceDetailModel deviceDetailModel = Constants.getDeviceInfo(context);
                data.put("status", "");
                data.put("lastName", signUpData.getlName());
                data.put("firstName", signUpData.getfName());
                data.put("birthCountry", signUpData.getBirthCountry());
                data.put("birthState", signUpData.getBirthState());
                data.put("birthCity", signUpData.getBirthCity());
                data.put("user_type", String.valueOf(type));
                data.put("gender", signUpData.getGender());
                data.put("dob", signUpData.getDob());
                data.put("userId", signUpData.getUserId());
                // Replaces the user_type put from type above, so tag 4 sends the value held in
                // SignUpData.
                data.put("user_type", signUpData.getUserType());
                data.put("countryId", signUpData.getCountryId());
                data.put("stateId", signUpData.getStateId());
                data.put("cityId", signUpData.getCityId());

                data.put("contact", signUpData.getContact());
                // pass goes out only when a password is set, so an empty one leaves the key out of
                // the request entirely.
                if (!TextUtils.isEmpty(signUpData.getPassword()))
                data.put("pass", signUpData.getPassword());

                data.put("imei", deviceDetailModel.getImei());
                data.put("macAddress", Constants.getDeviceId(context));
                data.put("deviceId", deviceDetailModel.getOldDeviceId());
                data.put("p", "1");
            } else if (tag == 100) {
                // Tag 100 sends only the user id, credentials, contact, email and device fields,
                // with no status entry.
                DeviceDetailModel deviceDetailModel = Constants.getDeviceInfo(context);
                data.put("userId", signUpData.getUserId());
                data.put("pass", signUpData.getPassword());
                data.put("contact", signUpData.getContact());
                data.put("email", signUpData.getEmail());
                data.put("user_type", String.valueOf(type));
                data.put("imei", deviceDetailModel.getImei());
                data.put("macAddress", Constants.getDeviceId(context));
                data.put("deviceId", deviceDetailModel.getOldDeviceId());
                data.put("p", "1");
            } else if (tag == 5) {
                // Tag 5 pairs the user id with expertise, experience, description and language
                // plus the usual device fields.
                DeviceDetailModel deviceDetailModel = Constants.getDeviceInfo(context);
                data.put("status", "");
                data.put("firstName", signUpData.getfName());
                data.put("user_type", String.valueOf(type));
                data.put("expertise", signUpData.getExpertise());
                data.put("experience", signUpData.getExperience());
                data.put("description", signUpData.getDescription());
                data.put("userId", signUpData.getUserId());
                data.put("lang", signUpData.getLanguage());
                data.put("imei", deviceDetailModel.getImei());
                data.put("macAddress", Constants.getDeviceId(context));
                data.put("deviceId", deviceDetailModel.getOldDeviceId());
                data.put("p", "1");
            } else if (tag == 10) {
                // Tags 10, 11 and OTP_LOGIN take values from the first constructor and send blank
                // last name and birth place; macAddress here comes from getDeviceid on the device
                // model rather than Constants.getDeviceId.
                DeviceDetailModel deviceDetailModel = Constants.getDeviceInfo(context);
                data.put("status", "");
                data.put("lastName", "");
                data.put("firstName", mName);
                data.put("displayName", mEmail);
                data.put("pass", mPassword);
                data.put("email", mEmail);
                data.put("user_type", String.valueOf(type));
                data.put("contact", mMobile);
                data.put("birthCountry", "");
                data.put("birthState", "");
                data.put("birthCity", "");
                data.put("imei", deviceDetailModel.getImei());
                data.put("deviceId", deviceDetailModel.getOldDeviceId());
                data.put("macAddress", deviceDetailModel.getDeviceid());
                data.put("p", "1");
            } else if (tag == 11) {
                // Like tag 10 but with no pass entry, with fg set to 1, and with the operator when
                // one is known.
                DeviceDetailModel deviceDetailModel = Constants.getDeviceInfo(context);
                data.put("status", "");
                data.put("lastName", "");
                data.put("firstName", mName);
                data.put("displayName", mEmail);
                data.put("email", mEmail);
                data.put("user_type", String.valueOf(type));
                data.put("contact", mMobile);
                data.put("fg", "1");
                data.put("birthCountry", "");
                data.put("birthState", "");
                data.put("birthCity", "");

                if (!TextUtils.isEmpty(Constants.getOperator(context)))
                    data.put("operator", Constants.getOperator(context));

                data.put("imei", deviceDetailModel.getImei());
                data.put("deviceId", deviceDetailModel.getOldDeviceId());
                data.put("macAddress", deviceDetailModel.getDeviceid());
                data.put("p", "1");

            } else if (tag == Constants.OTP_LOGIN) {
                // Sends blank names and no password, and marks the request with both fg and otp
                // set to 1.
                DeviceDetailModel deviceDetailModel = Constants.getDeviceInfo(context);
                data.put("status", "");
                data.put("lastName", "");
                data.put("firstName", "");
                data.put("displayName", "");
                data.put("email", mEmail);
                data.put("user_type", String.valueOf(type));
                data.put("contact", mMobile);
                data.put("birthCountry", "");
                data.put("birthState", "");
                data.put("birthCity", "");
                data.put("fg", "1");
                if (!TextUtils.isEmpty(Constants.getOperator(context)))
                    data.put("operator", Constants.getOperator(context));

                data.put("imei", deviceDetailModel.getImei());
                data.put("deviceId", deviceDetailModel.getOldDeviceId());
                data.put("macAddress", deviceDetailModel.getDeviceid());
                data.put("p", "1");
                data.put("otp", "1");
            }
            // A tag matched by no branch arrives here with an empty map; a null return from a
            // failure is passed on to onPostExecute as is.
            result = multipartRequest("" + URL, filePath, "userImage", "image/png", data);
        }
        return result;
    }

    /**
     * Joins each entry as encoded key=value with & between entries, in HashMap iteration order;
     * uname "a b" and usertype "1" give uname=a+b&usertype=1 or the two pairs reversed. An empty
     * map gives an empty string.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /* For multipart Req Parsing*/
    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread. A null result, which multipartRequest returns on any failure,
        // reaches the listener as an empty string, as a failed tag 20 request does.
        super.onPostExecute(result);
        if (result != null) {
            mListener.onStringResponse(result, tag);
        } else {
            mListener.onStringResponse("", tag);
        }
    }

    /**
     * Adds the device and app headers shared by both request paths, reading device details from
     * Constants on each call. The JSON Content-Type set here stays for tag 20, while
     * multipartRequest replaces it afterwards.
     */
    private void setHeaders(HttpURLConnection httpConnectionUrl) {
        httpConnectionUrl.setRequestProperty("X-APP-KEY", "app3");
        DeviceDetailModel deviceDetailModel = Constants.getDeviceInfo(context);
        httpConnectionUrl.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        httpConnectionUrl.setRequestProperty("X-APP-DEVICENAME", deviceDetailModel.getPhoneDEVICE());
        httpConnectionUrl.setRequestProperty("X-APP-DEVICEVERSION", deviceDetailModel.getDeviceVersion());
        httpConnectionUrl.setRequestProperty("X-APP-MANUFACTURER", deviceDetailModel.getPhoneMANUFACTURER());
        httpConnectionUrl.setRequestProperty("X-APP-IMEI", deviceDetailModel.getImei());
        // The app version is read through the application context, while the other values use the
        // task's context.
        httpConnectionUrl.setRequestProperty("X-APP-VERSION", Constants.getAppVersion(ApplicationClass.getInstance().getContext()));
        httpConnectionUrl.setRequestProperty("X-APP-VERSIONCODE", Constants.getAppVersionCode(context) + "");
        httpConnectionUrl.setRequestProperty("X-APP-NETWORKTYPE", Constants.getNetworkType(context));
        httpConnectionUrl.setRequestProperty("X-APP-DENSITY", "");
        httpConnectionUrl.setRequestProperty("X-APP-USERAGENT", "Android:Astro");
        httpConnectionUrl.setRequestProperty("APP-KEY", "3");
        httpConnectionUrl.setRequestProperty("GCMID", Constants.TOKEN);
        System.out.println("Headers attached");
    }

    /**
     * Builds a multipart/form-data body by hand: an optional file part, then one text part per map
     * entry, then the closing delimiter. Returns the response text, or null on any exception.
     */
    public String multipartRequest(String urlTo, String filepath, String filefield, String fileMimeType, HashMap<String, String> parmentsMap) {
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;

        String twoHyphens = "--";
        // With a clock reading of 12345 the boundary is *****12345*****, each part opens with
        // --*****12345*****\r\n, and the body ends with --*****12345*****--\r\n.
        String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
        String lineEnd = "\r\n";

        String result = "";

        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;

        int maxBufferSize = 1024 * 1024;

        String[] q = {};
        int idx = 0;
        FileInputStream fileInputStream = null;
        if (filepath != null) {
            q = filepath.split("/");
            idx = q.length - 1;
        }
        try {
            File file = null;
            URL url = new URL(ApplicationClass.backendUrl(urlTo));
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
            setHeaders(connection);

            // Has to come after setHeaders, since setting the same property again replaces the
            // JSON value with the multipart type and boundary.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            outputStream = new DataOutputStream(connection.getOutputStream());

            if (filepath != null && filepath.length() > 0) {
                file = new File(filepath);
                fileInputStream = new FileInputStream(file);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                // The filename sent is the whole path as given, not only its last segment.
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + filefield + "\"; filename=\"" + filepath + "\"" + lineEnd);
                outputStream.writeBytes("Content-Type: " + fileMimeType + lineEnd);
                outputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
                outputStream.writeBytes(lineEnd);

                // Copies the file in chunks of at most 1 MiB sized by available(); a 2.5 MiB file
                // goes out as 1, 1 and 0.5 MiB, then available() returns 0, the read asks for zero
                // bytes, returns 0 and the loop ends.
                bytesAvailable = fileInputStream.available();

                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];

                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }

                outputStream.writeBytes(lineEnd);
            }

            // Each field becomes its own text/plain part. A null value throws, and the catch turns
            // that into a null result.
            Iterator<String> keysIterator = parmentsMap.keySet().iterator();
            while (keysIterator.hasNext()) {
                String keyValue = keysIterator.next();
                String value = parmentsMap.get(keyValue);

                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + keyValue + "\"" + lineEnd);
                outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                outputStream.writeBytes(lineEnd);
                outputStream.write(value.getBytes("UTF-8"));
                outputStream.writeBytes(lineEnd);
            }

            // The closing delimiter is the boundary followed by two hyphens, which marks the end
            // of the last part.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // Asking for the response sends the written body; the output stream is flushed and
            // closed only after the response has been read.
            InputStream responseStream = connection.getInputStream();
            result = convertStreamToString(responseStream);
            if (fileInputStream != null)
                fileInputStream.close();
            responseStream.close();

            outputStream.flush();
            outputStream.close();
            outputStream = null;
            LogConfig.logd("MultipartResponse : ", result);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
            e.printStackTrace();
            // Any failure, including a missing file or an HTTP error status, returns null rather
            // than a partial response.
            return null;
        } finally {
            // On success the file stream was already closed above; closing a FileInputStream again
            // has no effect.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Disconnect runs on both success and failure.
            if (connection != null)
                connection.disconnect();
        }
        return result;
    }

    /**
     * Concatenates lines with no separator, so line breaks in the response are dropped. An
     * IOException partway through returns whatever was read before it.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().log(e.toString());
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
