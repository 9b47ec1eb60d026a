/*
 * Keeps one shared WebSocket signalling connection and routes its JSON traffic between the server
 * and the app's screens. chatUser creates the static client the first time and reconnects it
 * later. Its listener dispatches each incoming message by its "type" and "event" fields to
 * whichever activity ApplicationClass reports as current, mostly CallActivity and the home or list
 * screens. The outgoing helpers each build an envelope of event, type and a params object, then
 * pass it to sendMessageToServer or sendMessageToServerCall. connectToRoom reads the call settings
 * from the default shared preferences, packs them into an Intent and starts CallActivity. The
 * heartbeat and reconnect loops run on main-looper handlers and are stopped and rebuilt on every
 * disconnect or error.
 */
package com.welvovik.astrochat.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.codebutler.android_websockets.WebSocketClient;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.activities.AstroChatParentActivity;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.activities.CategoryWiseAstroListActivity;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.fragments.PaymentOnPopupDialogFragment;
import com.welvovik.astrochat.fragments.RatingFragment;
import com.welvovik.astrochat.other.Message;
import com.welvovik.astrochat.other.MessagesListAdapter;
import com.welvovik.astrochat.other.Utils;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * A plain object rather than an Activity: it keeps a Context from its caller and uses it to start
 * CallActivity and build dialogs. The socket listener reaches screens only through
 * ApplicationClass.getCurrentActivity(), so most handlers depend on which screen is in front when
 * a message arrives.
 */
public class ConnectActivity {
  private static final String TAG = "ConnectActivity";
  private static final String ICE_TAG = "IceClient";

  private static final String TAG_NEW = "new";
  private static final String TAG_MESSAGE = "message";
  private static final String TAG_EXIT = "exit";
  private static final String TAG_SELF = "self";

  private static final int CONNECTION_REQUEST = 1;
  /**
   * Static, so it holds the first argument of the most recent connectToRoom call made by any
   * instance.
   */
  private static boolean commandLineRun;

  private static final int REMOVE_FAVORITE_INDEX = 0;
  private SharedPreferences sharedPref;
  private String keyprefRoomServerUrl;
  private String keyprefRoom;
  private String keyprefRoomList;
  private ArrayList<String> roomList = new ArrayList<String>();
  private ArrayAdapter<String> adapter;
  private String keyprefVideoCallEnabled;
  private String keyprefCamera2;
  private String keyprefResolution;
  private String keyprefFps;
  private String keyprefCaptureQualitySlider;
  private String keyprefVideoBitrateType;
  private String keyprefVideoBitrateValue;
  private String keyprefAudioBitrateType;
  private String keyprefAudioBitrateValue;
  private String keyprefVideoCodec;
  private String keyprefAudioCodec;
  private String keyprefHwCodecAcceleration;
  private String keyprefCaptureToTexture;
  private String keyprefNoAudioProcessingPipeline;
  private String keyprefAecDump;
  private String keyprefOpenSLES;
  private String keyprefDisableBuiltInAec;
  private String keyprefDisableBuiltInAgc;
  private String keyprefDisableBuiltInNs;
  private String keyprefEnableLevelControl;
  private String keyprefDisplayHud;
  private String keyprefTracing;
  /**
   * These hold the values from the latest connectToRoom call and are overwritten each time it
   * runs. Several of them are forced to fixed values there instead of being read from preferences.
   */
  boolean videoCallEnabled;
  boolean useCamera2;
  boolean captureToTexture;
  boolean captureQualitySlider;
  boolean hwCodec;
  boolean useOpenSLES;
  boolean disableBuiltInAEC;
  boolean disableBuiltInAGC;
  boolean disableBuiltInNS;
  boolean enableLevelControl;
  boolean noAudioProcessing;
  boolean aecDump;
  boolean tracing;
  /**
   * Set to 320 by 240 in connectToRoom no matter what the resolution preference holds; zero only
   * until that method first runs.
   */
  int videoWidth = 0;
  int videoHeight = 0;
  int cameraFps = 0;
  int audioStartBitrate = 0;
  String roomUrl;
  String videoCodec;
  int videoStartBitrate = 0;
  String audioCodec;
  boolean displayHud;
  Context  context;
  Vibrator vibrate;

  /**
   * Created fresh in chatUser. The reconnect loops in onDisconnect and onError post to the handler
   * of the instance that built the static client, so chatUser must have run on that instance
   * first.
   */
  private Handler handlerSocket;
  /**
   * Bound to the main looper when the object is built, so the heartbeat runs on the UI thread
   * whichever thread started it.
   */
  private Handler handlerHeart = new Handler(Looper.getMainLooper());
  private String roomID = "";
  /**
   * Marks the single reconnect loop that may keep going. A loop whose run() finds that this field
   * no longer points to itself stops reposting, so a new disconnect or error retires any older
   * loop.
   */
  private volatile Runnable reconnectRunnable;

  /* Sends a heartbeat ping every 10 seconds while the socket is connected. */
   Runnable myrunnable = new Runnable() {
    @Override
    public void run() {
      // The loop reposts itself only inside the isConnected branch, so it ends by itself once the
      // socket drops. onConnect starts it again 10 seconds after each successful connect, and
      // onDisconnect and onError also remove any pending run.
      if (handlerHeart != null && client != null) {
        if (client.isConnected()) {
          Log.d("NewLibrary :-> ", "Ping");
          Map<String, Object> postData = new HashMap<String, Object>();
          postData.put("event", "ping");
          postData.put("type", "heartbeat");
          // The heartbeat carries event "ping" and type "heartbeat" and goes through
          // sendMessageToServer. If the socket closes between the check and the send, that
          // method's one-second retry path handles the message.
          sendMessageToServer(new JSONObject(postData).toString());
          handlerHeart.postDelayed(this, 10000);
        }
      }
    }
  };


  AlertDialog.Builder mDialogue;
  /**
   * Holds the ringback player that dialer creates and dismissDialer releases. Only the most recent
   * player is referenced.
   */
  MediaPlayer player;

  /**
   * The four constructors differ only in the fields they fill. All of them store the context and
   * fetch the ApplicationClass singleton. AppCompatActivity arguments pick the AppCompatActivity
   * overloads because they are the most specific match.
   */
  public ConnectActivity(Activity context) {
    this.context = context;


    mInstance = ApplicationClass.getInstance();

  }

  public ConnectActivity(Context  context) {
    this.context = context;


    mInstance = ApplicationClass.getInstance();

  }

  public ConnectActivity(AppCompatActivity activity) {
    this.context = activity;
    mInstance = ApplicationClass.getInstance();
  }

  /**
   * Only this constructor sets nameUser, nameAstro and roomID, which sendCall and sendOfferSdp put
   * into the outgoing params. With the other constructors those values go out as null, and roomID
   * as the empty string.
   */
  public ConnectActivity(AppCompatActivity activity,String nameUser,String nameAstro,
                         String roomID) {
    this.context = activity;
    this.nameUser=nameUser;
    this.nameAstro=nameAstro;
    this.roomID=roomID;

    mInstance = ApplicationClass.getInstance();
  }

  /**
   * Shared by all instances and the static helpers. chatUser creates it once, and only
   * socketDisconnectLogOut sets it back to null. Its listener therefore keeps working with the
   * fields of the instance that created it.
   */
  public static WebSocketClient client;

  private String name = null;
  private String toSendName = null;
  /**
   * Set in chatUser. onDisconnect calls storeSessionId(null) on it, so chatUser must have run on
   * the listener's owning instance before the first disconnect.
   */
  private Utils utils;
  private Button btnSend;
  private EditText inputMsg;
  private ListView listViewMessages;
  private List<Message> listMessages;
  private MessagesListAdapter adapter_msg;


  /**
   * Refreshed from Constants.getUserInfoAstro in chatUser and again on each disconnect or error.
   */
  private String typeUser;
  private String nameUser;
  private String nameAstro;
  /*For Pop up*/
  private AlertDialog mAlertDialogue;

  private ApplicationClass mInstance;


  /**
   * Not an Android lifecycle callback. It starts the call screen with command-line mode off,
   * loopback off, runtime 0 and a null room ID. The getcallremainingtimeresponse handler calls it
   * when the balance check succeeds with time left.
   */
  public void onCreate() {
    connectToRoom(false, false, 0,null);
  }

  /**
   * The parameters map onto Intent extras: b becomes CMDLINE and is also stored in commandLineRun,
   * b1 becomes LOOPBACK, i becomes RUNTIME and roomID1 becomes ROOMID. Preference keys come from
   * the application context's resources, while defaults come from this.context.
   */
  public void connectToRoom(boolean b, boolean b1, int i,String roomID1) {
    commandLineRun=b;

    // Get setting keys.
    sharedPref = PreferenceManager.getDefaultSharedPreferences(ApplicationClass.getInstance().getApplicationContext());
    // Each key is a string resource, looked up again on every call. Some of these keys are fetched
    // but then bypassed by the fixed values assigned further down.
    keyprefVideoCallEnabled = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_videocall_key);
    keyprefCamera2 = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_camera2_key);
    keyprefResolution = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_resolution_key);
    keyprefFps = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_fps_key);
    keyprefCaptureQualitySlider = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_capturequalityslider_key);
    keyprefVideoBitrateType = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_startvideobitrate_key);
    keyprefVideoBitrateValue = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_startvideobitratevalue_key);
    keyprefVideoCodec = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_videocodec_key);
    keyprefHwCodecAcceleration = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_hwcodec_key);
    keyprefCaptureToTexture = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_capturetotexture_key);
    keyprefAudioBitrateType = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_startaudiobitrate_key);
    keyprefAudioBitrateValue = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_startaudiobitratevalue_key);
    keyprefAudioCodec = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_audiocodec_key);
    keyprefNoAudioProcessingPipeline = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_noaudioprocessing_key);
    keyprefAecDump = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_aecdump_key);
    keyprefOpenSLES = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_opensles_key);
    keyprefDisableBuiltInAec = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_disable_built_in_aec_key);
    keyprefDisableBuiltInAgc = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_disable_built_in_agc_key);
    keyprefDisableBuiltInNs = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_disable_built_in_ns_key);
    keyprefEnableLevelControl = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_enable_level_control_key);
    keyprefDisplayHud = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_displayhud_key);
    keyprefTracing = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_tracing_key);

    keyprefRoomServerUrl = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_room_server_url_key);
    keyprefRoom = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_room_key);
    keyprefRoomList = ApplicationClass.getInstance().getApplicationContext().getString(R.string.pref_room_list_key);

    videoCallEnabled = sharedPref.getBoolean(keyprefVideoCallEnabled,
            Boolean.valueOf(context.getString(R.string.pref_videocall_default)));
    useCamera2 = sharedPref.getBoolean(keyprefCamera2, Boolean.valueOf(context.getString(R.string.pref_camera2_default)));

    // The codec depends on the API level, not on the stored preference: VP9 on KitKat (API 19) and
    // later, VP8 on older releases.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      videoCodec = "VP9";
    } else {
      videoCodec = "VP8";
    }

    audioCodec = sharedPref.getString(keyprefAudioCodec, context.getString(R.string.pref_audiocodec_default));
    hwCodec = sharedPref.getBoolean(keyprefHwCodecAcceleration,
            Boolean.valueOf(context.getString(R.string.pref_hwcodec_default)));
    captureToTexture = sharedPref.getBoolean(keyprefCaptureToTexture,
            Boolean.valueOf(context.getString(R.string.pref_capturetotexture_default)));
    noAudioProcessing = sharedPref.getBoolean(keyprefNoAudioProcessingPipeline,
            Boolean.valueOf(context.getString(R.string.pref_noaudioprocessing_default)));
    // The AEC dump and the three built-in audio effect switches get fixed values here instead of
    // preference values, so the extras below always carry false, true, true and true for them.
    aecDump = false;
    useOpenSLES = sharedPref.getBoolean(keyprefOpenSLES, Boolean.valueOf(context.getString(R.string.pref_opensles_default)));
    disableBuiltInAEC = true;
    disableBuiltInAGC = true;
    disableBuiltInNS = true;
    enableLevelControl = sharedPref.getBoolean(
            keyprefEnableLevelControl, Boolean.valueOf(context.getString(R.string.pref_enable_level_control_key)));


    videoWidth = 320;
    videoHeight = 240;

    // The fps preference is split on runs of spaces or the letter x, and a value is taken only
    // when exactly two parts result. For example "30 fps" gives ["30","fps"] and fpsValue 30,
    // while a single word gives one part and fpsValue stays 0.
    int fpsValue = 0;
    String fps = sharedPref.getString(keyprefFps, context.getString(R.string.pref_fps_default));
    String[] fpsValues = fps.split("[ x]+");
    if (fpsValues.length == 2) {
      try {
        fpsValue = Integer.parseInt(fpsValues[0]);
      } catch (NumberFormatException e) {
        fpsValue = 0;
        LogConfig.logd("ConnectActivity","Wrong camera fps setting: " + fps);
      }
    }

    captureQualitySlider =sharedPref.getBoolean(keyprefCaptureQualitySlider, Boolean.valueOf(context.getString(R.string.pref_capturequalityslider_default)));
    // A start bitrate is read only when the chosen bitrate type differs from its default string.
    // Otherwise 0 is sent. Unlike the fps value, this parse has no catch, so a non-numeric stored
    // value raises NumberFormatException to the caller. The audio block below follows the same
    // rule.
    int videoBitrate = 0;
    String bitrateTypeDefault = context.getString(R.string.pref_startvideobitrate_default);
    String bitrateType = sharedPref.getString(keyprefVideoBitrateType, bitrateTypeDefault);
    if (!bitrateType.equals(bitrateTypeDefault)) {
      String bitrateValue = sharedPref.getString(keyprefVideoBitrateValue,
              context.getString(R.string.pref_startvideobitratevalue_default));
      videoBitrate = Integer.parseInt(bitrateValue);
    }
    int audioBitrate = 0;
    bitrateTypeDefault = context.getString(R.string.pref_startaudiobitrate_default);
    bitrateType = sharedPref.getString(keyprefAudioBitrateType, bitrateTypeDefault);
    if (!bitrateType.equals(bitrateTypeDefault)) {
      String bitrateValue = sharedPref.getString(keyprefAudioBitrateValue,
              context.getString(R.string.pref_startaudiobitratevalue_default));
      audioBitrate = Integer.parseInt(bitrateValue);
    }
    displayHud = sharedPref.getBoolean(keyprefDisplayHud, Boolean.valueOf(context.getString(R.string.pref_displayhud_default)));
    tracing = sharedPref.getBoolean(keyprefTracing, Boolean.valueOf(context.getString(R.string.pref_tracing_default)));

    // Each setting goes into CallActivity's Intent as a separate extra under its own key string.
    // The screen's parameters are carried only by these extras and not by any shared object.
    Intent intent = new Intent(context, CallActivity.class);
    intent.putExtra("org.appspot.apprtc.ROOMID", roomID1);
    intent.putExtra("org.appspot.apprtc.LOOPBACK", b1);
    intent.putExtra("org.appspot.apprtc.VIDEO_CALL", videoCallEnabled);
    intent.putExtra("org.appspot.apprtc.CAMERA2", useCamera2);
    intent.putExtra("org.appspot.apprtc.VIDEO_WIDTH", videoWidth);
    intent.putExtra("org.appspot.apprtc.VIDEO_HEIGHT", videoHeight);
    intent.putExtra("org.appspot.apprtc.VIDEO_FPS", fpsValue);
    intent.putExtra("org.appsopt.apprtc.VIDEO_CAPTUREQUALITYSLIDER", captureQualitySlider);
    intent.putExtra("org.appspot.apprtc.VIDEO_BITRATE", videoBitrate);
    intent.putExtra("org.appspot.apprtc.VIDEOCODEC", videoCodec);
    intent.putExtra("org.appspot.apprtc.HWCODEC", hwCodec);
    intent.putExtra("org.appspot.apprtc.CAPTURETOTEXTURE", captureToTexture);
    intent.putExtra("org.appspot.apprtc.NOAUDIOPROCESSING", noAudioProcessing);
    intent.putExtra("org.appspot.apprtc.AECDUMP", aecDump);
    intent.putExtra("org.appspot.apprtc.OPENSLES", useOpenSLES);
    intent.putExtra("org.appspot.apprtc.DISABLE_BUILT_IN_AEC", disableBuiltInAEC);
    intent.putExtra("org.appspot.apprtc.DISABLE_BUILT_IN_AGC", disableBuiltInAGC);
    intent.putExtra("org.appspot.apprtc.DISABLE_BUILT_IN_NS", disableBuiltInNS);
    intent.putExtra("org.appspot.apprtc.AUDIO_BITRATE", audioBitrate);
    intent.putExtra("org.appspot.apprtc.AUDIOCODEC", audioCodec);
    intent.putExtra("org.appspot.apprtc.DISPLAY_HUD", displayHud);
    intent.putExtra("org.appspot.apprtc.TRACING", tracing);
    intent.putExtra("org.appspot.apprtc.CMDLINE", b);
    intent.putExtra("org.appspot.apprtc.RUNTIME", i);
    // This instance is registered with ApplicationClass before the screen starts, and this.context
    // is recorded as the current context afterwards.
    mInstance.setConnectActivity(this);



    this.context.startActivity(intent);
    mInstance.setCurrentContext(this.context);

  }

  /**
   * Returns true at once for http or https URLs. Any other value shows a non-cancelable dialog
   * with a single OK button and returns false without waiting for it, because the dialog is
   * asynchronous.
   */
  private boolean validateUrl(String url) {
    if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
      return true;
    }

    new AlertDialog.Builder(this.context)
            .setTitle(this.context.getText(R.string.invalid_url_title))
            .setMessage(this.context.getString(R.string.invalid_url_text, url))
            .setCancelable(false)
            .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
              }
            })
            .create()
            .show();
    return false;
  }

  protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

  /**
   * Produces two uppercase hex digits per byte, high nibble first. The 0xFF mask turns the signed
   * byte into 0 to 255 before shifting. For example, byte -1 becomes 255, and 255>>>4=15 and
   * 255&15=15 give "FF", while 0x0A gives "0A". An empty array yields "".
   */
  public static String bytesToHex(byte[] bytes) {
    char[] hexChars = new char[bytes.length * 2];
    for ( int j = 0; j < bytes.length; j++ ) {
      int v = bytes[j] & 0xFF;
      hexChars[j * 2] = hexArray[v >>> 4];
      hexChars[j * 2 + 1] = hexArray[v & 0x0F];
    }
    return new String(hexChars);
  }
  /**
   * Opens the signalling socket for this user. The from value is URL-encoded into the path, while
   * localUserID is appended as is. The listener is built only when no client exists. After that,
   * every call just resets the URI and reconnects the existing client.
   */
  public void chatUser(Context context,String from,String localUserID) {

    utils = new Utils(context);

    // Recreated on every call. The listener of an already existing client keeps using the handler
    // of the instance that created it.
    handlerSocket = new Handler(Looper.getMainLooper());

    typeUser= Constants.getUserInfoAstro(context);

    if (client == null) {
      // The socket URL is built from the two path segments and passed through
      // ApplicationClass.backendUrl before URI.create. The same construction is repeated below for
      // reconnects, so both places must change together.
      client = new WebSocketClient(URI.create(ApplicationClass.backendUrl("wss://media.example/signal/websocket/" + URLEncoder.encode(from) + "/" + localUserID)),
              new WebSocketClient.Listener() {
                @Override
                public void onConnect() {

                  LogConfig.logd("status", "Connect: ");

                  // The first ping goes out 10 seconds after the connect. From then on the
                  // heartbeat repeats itself until the socket drops.
                  handlerHeart.postDelayed(myrunnable, 10000);
                }

                @Override
                public void onMessage(String message) {
                  try {
                    Log.d("astro_event",message);

                    JSONObject res = new JSONObject(message);
                    String cType = res.getString("type");
                    String event = res.getString("event");
                    if (cType.equalsIgnoreCase("call")) {
                      if (event.equalsIgnoreCase("offer")) {
                        JSONObject param = res.getJSONObject("params");
                        // An offer must carry isRestart. When it is true, the SDP is handed to the
                        // current screen, cast as CallActivity, for renegotiation, and none of the
                        // busy checks apply.
                        if (param.getBoolean("isRestart")) {
                          String sdp = param.getString("sdp");
                          CallActivity callActivity = (CallActivity) mInstance.getCurrentActivity();
                          callActivity.isRestart(sdp);
                        } else {
                          // A fresh offer is accepted only if three checks pass in order:
                          // Constants.busy is false, do-not-disturb is off for the current
                          // activity, and callStatus is false. Each failure path answers with a
                          // rejectbusy message instead.
                          boolean busy = Constants.busy;
                          if (!busy) {
                            if (!Constants.getAstroDNDInfo(ApplicationClass.getInstance().getCurrentActivity())) {
                              if (!ApplicationClass.getInstance().callStatus) {
                                // callStatus is set before the caller details are read, so a
                                // second offer arriving now takes the already-in-a-call branch and
                                // is rejected.
                                ApplicationClass.getInstance().callStatus = true;
                                String sdp = param.getString("sdp");
                                String srcName = param.getString("from");
                                String toID = param.getString("fromID");
                                String toDeviceID = param.getString("fromDeviceID");
                                // The caller's name, ID and device ID are kept in Constants.
                                // callReject, callRing and callremaining later address their
                                // replies from these values.
                                Constants.remoteName = srcName;
                                Constants.remoteID = toID;
                                Constants.remoteDeviceID = toDeviceID;
                                // The incoming-call prompt appears only if the current screen is
                                // an AstroChatParentActivity. On any other screen nothing is
                                // shown, but callStatus has already been set.
                                if (mInstance.getCurrentActivity() instanceof AstroChatParentActivity)
                                  ((AstroChatParentActivity) mInstance.getCurrentActivity()).showToast(srcName, srcName, param.optString("roomID"));

                              } else {
                                /*Already in a call: reject as busy*/
                                JSONObject par = res.getJSONObject("params");
                                // The double-call reply is addressed to the new caller's own
                                // device ID taken from this offer, so the call in progress stored
                                // in Constants is left untouched.
                                String callerID = par.getString("fromID");
                                String callerDeviceID = par.getString("fromDeviceID");
                                callRejectBusyDoubleCall(callerID,callerDeviceID);
                              }
                            } else {
                              /*Do not disturb is on: reject as busy*/
                              JSONObject par = res.getJSONObject("params");
                              String callerID = par.getString("fromID");
                              String callerDeviceID = par.getString("fromDeviceID");
                              callRejectBusyDoubleCall(callerID,callerDeviceID);
                            }
                          } else {
                            /*Busy: reject the call*/
                            JSONObject par = res.getJSONObject("params");
                            // This path uses callRejectBusy, which takes the device ID from
                            // Constants.remoteDeviceID instead of from this offer.
                            String callerID = par.getString("fromID");
                            callRejectBusy(callerID);
                          }
                        }
                      } else if (event.equalsIgnoreCase("ring")) {
                        try {
                          // Screen work goes through runOnUiThread because the listener calls back
                          // off the UI thread. The ring sound and ring timer start only when the
                          // current screen is a CallActivity at the moment the runnable runs.
                          ApplicationClass.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              if (ApplicationClass.getInstance().getCurrentActivity() instanceof CallActivity) {
                                CallActivity callActivity = (CallActivity) ApplicationClass.getInstance().getCurrentActivity();
                                callActivity.ring();
                                /*Ring Event timer starts*/
                                CallActivity callActivity1 = (CallActivity) mInstance.getCurrentActivity();
                                callActivity1.ringEventTimer();
                                /*Ring Event timer ends*/
                              }
                            }
                          });
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                        // When this side started the call, the CallActivity ringback starts right
                        // here on the listener's thread, not through runOnUiThread.
                        if (ApplicationClass.getInstance().callInitiated) {
                          if (ApplicationClass.getInstance().getCurrentActivity() instanceof CallActivity) {
                            CallActivity callActivity1 = (CallActivity) mInstance.getCurrentActivity();
                            callActivity1.dialer();
                          }
                        }
                      } else if (event.equalsIgnoreCase("getcallremainingtimeresponse")) {
                        // This is the reply to callremaining(). params needs success, message,
                        // showbalancelow and secondsremaining as a string holding an integer. For
                        // example success true, showbalancelow false and secondsremaining "120"
                        // give balanceTime 120, and onCreate starts the call screen. Any reply
                        // other than success with time left first closes the progress bar on the
                        // home, review or category list screen.
                        ApplicationClass.getInstance().videoCallClicked = true;
                        JSONObject params = res.getJSONObject("params");
                        Boolean success = params.getBoolean("success");
                        final String msg = params.getString("message");
                        Boolean showbalancelow = params.getBoolean("showbalancelow");
                        final int balanceTime = Integer.parseInt(params.getString("secondsremaining"));
                        if (success) {
                          if (showbalancelow) {
                            //Show low balance pop up
                            ApplicationClass.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                // Only one of the three screens can be current, so at most one
                                // progress bar is dismissed. Other screens are left as they are.
                                if (ApplicationClass.getInstance().getCurrentActivity() instanceof HomeScreenActivity) {
                                  HomeScreenActivity homeScreenActivity = (HomeScreenActivity) ApplicationClass.getInstance().getCurrentActivity();
                                  homeScreenActivity.dismissMainProgressBar();
                                } else if (ApplicationClass.getInstance().getCurrentActivity() instanceof AstroRateReviewDetailActivity) {
                                  AstroRateReviewDetailActivity astroReviewDetailActivity = (AstroRateReviewDetailActivity) ApplicationClass.getInstance().getCurrentActivity();
                                  astroReviewDetailActivity.dismissMainProgressBar();
                                } else if (ApplicationClass.getInstance().getCurrentActivity() instanceof CategoryWiseAstroListActivity) {
                                  CategoryWiseAstroListActivity categoryWiseAstroListActivity = (CategoryWiseAstroListActivity) ApplicationClass.getInstance().getCurrentActivity();
                                  categoryWiseAstroListActivity.dismissMainProgressBar();
                                }

                                try {
                                  Utils.showDailogPayment(ApplicationClass.getInstance().getCurrentActivity(),msg);
                                } catch (Exception e) {
                                  e.printStackTrace();
                                }
                                // After the popup opens, the home screen's auto-scroll is told
                                // about it. The online astrologer fragment is used when present,
                                // otherwise the popular one, which must then be non-null.
                                if (ApplicationClass.getInstance().getCurrentActivity() instanceof  HomeScreenActivity) {
                                  if (((HomeScreenActivity) ApplicationClass.getInstance().getCurrentActivity()).onlineAstrologerFragment != null)
                                    ((HomeScreenActivity) ApplicationClass.getInstance().getCurrentActivity()).onlineAstrologerFragment.autoScrollListener.onPopupOpen();
                                  else
                                    ((HomeScreenActivity) ApplicationClass.getInstance().getCurrentActivity()).popularAstrologerFragment.autoScrollListener.onPopupOpen();
                                }
                              }
                            });

                          } else {
                            //Open the call screen when time remains, else the payment pop up
                            if (balanceTime > 0) {
                              // Time is left and no low-balance warning is set, so the call screen
                              // starts with the settings from connectToRoom.
                              onCreate();
                            } else {
                              ApplicationClass.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                  if (ApplicationClass.getInstance().getCurrentActivity() instanceof HomeScreenActivity) {
                                    HomeScreenActivity homeScreenActivity = (HomeScreenActivity) ApplicationClass.getInstance().getCurrentActivity();
                                    homeScreenActivity.dismissMainProgressBar();
                                  } else if (ApplicationClass.getInstance().getCurrentActivity() instanceof AstroRateReviewDetailActivity) {
                                    AstroRateReviewDetailActivity astroReviewDetailActivity = (AstroRateReviewDetailActivity) ApplicationClass.getInstance().getCurrentActivity();
                                    astroReviewDetailActivity.dismissMainProgressBar();
                                  } else if (ApplicationClass.getInstance().getCurrentActivity() instanceof CategoryWiseAstroListActivity) {
                                    CategoryWiseAstroListActivity categoryWiseAstroListActivity = (CategoryWiseAstroListActivity) ApplicationClass.getInstance().getCurrentActivity();
                                    categoryWiseAstroListActivity.dismissMainProgressBar();
                                  }
                                  // Zero or negative remaining seconds open the payment fragment
                                  // with the server's message. It runs inside runOnUiThread
                                  // because it shows a fragment.
                                  openPaymentPopup(msg);

                                  if (ApplicationClass.getInstance().getCurrentActivity() instanceof  HomeScreenActivity) {
                                    if (((HomeScreenActivity) ApplicationClass.getInstance().getCurrentActivity()).onlineAstrologerFragment != null)
                                      ((HomeScreenActivity) ApplicationClass.getInstance().getCurrentActivity()).onlineAstrologerFragment.autoScrollListener.onPopupOpen();
                                    else
                                      ((HomeScreenActivity) ApplicationClass.getInstance().getCurrentActivity()).popularAstrologerFragment.autoScrollListener.onPopupOpen();
                                  }
                                }
                              });

                            }
                          }
                        } else {
                          ApplicationClass.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              if (ApplicationClass.getInstance().getCurrentActivity() instanceof HomeScreenActivity) {
                                HomeScreenActivity homeScreenActivity = (HomeScreenActivity) ApplicationClass.getInstance().getCurrentActivity();
                                homeScreenActivity.dismissMainProgressBar();
                              } else if (ApplicationClass.getInstance().getCurrentActivity() instanceof AstroRateReviewDetailActivity) {
                                AstroRateReviewDetailActivity astroReviewDetailActivity = (AstroRateReviewDetailActivity) ApplicationClass.getInstance().getCurrentActivity();
                                astroReviewDetailActivity.dismissMainProgressBar();
                              } else if (ApplicationClass.getInstance().getCurrentActivity() instanceof CategoryWiseAstroListActivity) {
                                CategoryWiseAstroListActivity categoryWiseAstroListActivity = (CategoryWiseAstroListActivity) ApplicationClass.getInstance().getCurrentActivity();
                                categoryWiseAstroListActivity.dismissMainProgressBar();
                              }
                              Toast.makeText(ApplicationClass.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                          });

                        }
                      } else if (event.equalsIgnoreCase("showVideo")) {
                        // The remote side's video state: "videoOff" and "videoOn" show or hide the
                        // notice on the call screen. Other message values are ignored. Both
                        // branches cast the current screen to CallActivity.
                        JSONObject para = res.getJSONObject("params");
                        String msg = para.getString("message");
                        if (msg.equalsIgnoreCase("videoOff")) {
                          ApplicationClass.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              CallActivity callActivity = (CallActivity) ApplicationClass.getInstance().getCurrentActivity();
                              callActivity.showVideoOffToast();
                            }
                          });

                        } else if (msg.equalsIgnoreCase("videoOn")) {
                          ApplicationClass.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              CallActivity callActivity = (CallActivity) ApplicationClass.getInstance().getCurrentActivity();
                              callActivity.hideVideoOffToast();
                            }
                          });

                        }
                      } else if (event.equalsIgnoreCase("mute")) {
                        JSONObject para = res.getJSONObject("params");
                        String msg = para.getString("message");
                        String destination = para.getString("destination");
                        // Only the message value decides between the mute and unmute notices on
                        // the call screen.
                        if (msg.equalsIgnoreCase("mute")) {
                          ApplicationClass.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              CallActivity callActivity = (CallActivity) ApplicationClass.getInstance().getCurrentActivity();
                              callActivity.setMutetoast();
                            }
                          });
                        } else if (msg.equalsIgnoreCase("unmute")) {
                          ApplicationClass.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              CallActivity callActivity = (CallActivity) ApplicationClass.getInstance().getCurrentActivity();
                              callActivity.setUnMutetoast();
                            }
                          });
                        }

                      }
                      else if (event.equalsIgnoreCase("lowBalanceAlert")) {
                        // Shows the server's low-balance text as a short toast on the UI thread,
                        // whatever screen is current.
                        JSONObject para = res.getJSONObject("params");
                        final String msg = para.getString("message");
                        ApplicationClass.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                            Toast.makeText(ApplicationClass.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                          }
                        });
                      } else if (event.equalsIgnoreCase("ratecall")) {
                        // showreviewpopup, message and callid are required fields. Nothing is
                        // shown while the call screen is in front. Elsewhere, a RatingFragment
                        // opens only when showreviewpopup is true and "positive" is a non-empty
                        // object, and it receives the whole params object as its "data" string.
                        JSONObject para = res.getJSONObject("params");
                        Boolean showreviewpopup = para.getBoolean("showreviewpopup");
                        String msg = para.getString("message");
                        String callID = para.getString("callid");
                        if (ApplicationClass.getInstance().getCurrentActivity() instanceof CallActivity) {
                        } else {
                          if (showreviewpopup) {
                            if (para.optJSONObject("positive") != null && para.optJSONObject("positive").length() > 0) {
                              FragmentManager fm = ConnectActivity.this.mInstance.getCurrentActivity().getFragmentManager();
                              RatingFragment ratingFragment = new RatingFragment();
                              Bundle bundle = new Bundle();
                              bundle.putString("data", para.toString());
                              ratingFragment.setArguments(bundle);
                              ratingFragment.show(fm, "");

                            }
                          }
                        }
                      } else if (event.equalsIgnoreCase("faq")) {
                        // The params object goes to the call screen as is. optJSONObject yields
                        // null when params is missing or is not an object.
                        CallActivity callActivity = (CallActivity) ConnectActivity.this.mInstance.getCurrentActivity();
                        callActivity.setQuestions(res.optJSONObject("params"));
                      } else if (event.equalsIgnoreCase("answer")) {
                        // On the calling side, the answer stops the ringback and stores the
                        // answering device ID. When the call screen is in front, it then sends the
                        // queued local ICE candidates, clears the ring timer and applies the SDP
                        // as the remote ANSWER, in that order.
                        Log.d("NewLibrary :-> ","Recv Answer");
                        boolean start = false;
                        if (ApplicationClass.getInstance().getCurrentActivity() instanceof CallActivity) {
                          start = true;
                        } else {
                          start = false;
                        }
                        CallActivity dialerActivity = (CallActivity) mInstance.getCurrentActivity();
                        dialerActivity.dismissDialer();
                        JSONObject params = res.getJSONObject("params");
                        String toDeviceID = params.getString("fromDeviceID");
                        Constants.remoteDeviceID = toDeviceID;

                        String sdp = params.getString("sdp");

                        if (ApplicationClass.getInstance().getCurrentActivity() instanceof CallActivity) {
                          CallActivity callActivity1 = (CallActivity) ConnectActivity.this.mInstance.getCurrentActivity();
                          callActivity1.sendLocalCandidates();

                          CallActivity callActivity2 = (CallActivity) ApplicationClass.getInstance().getCurrentActivity();
                          callActivity2.removeRingTimer();
                          CallActivity callActivity3 = (CallActivity) ConnectActivity.this.mInstance.getCurrentActivity();
                          callActivity3.getPeerConnectionClient().setRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
                        }
                      } else if (event.equalsIgnoreCase("candidate")) {
                        // Candidate fields map as follows: "label" is the m-line index, "id" is
                        // the sdpMid and "candidate" is the SDP line. IceCandidate takes them in
                        // the order sdpMid, index, sdp. Candidates that arrive while another
                        // screen is in front are not stored.
                        JSONObject params = res.getJSONObject("params");
                        LogConfig.logd("ConnectActivity","Received Candidate");
                        int sdpMLineIndex = params.getInt("label");
                        String sdp = params.getString("candidate");
                        String sdpMid = params.getString("id");
                        LogConfig.logd("ConnectActivity","Received Candidate1");
                        if (ApplicationClass.getInstance().getCurrentActivity() instanceof CallActivity) {
                          CallActivity callActivity1 = (CallActivity) ConnectActivity.this.mInstance.getCurrentActivity();
                          callActivity1.getPeerConnectionClient().addRemoteIceCandidate(new IceCandidate(sdpMid, sdpMLineIndex, sdp));
                        }
                      } else if (event.equalsIgnoreCase("hangup") || event.equalsIgnoreCase("disconnect")) {
                        CallActivity dialerActivity = (CallActivity) mInstance.getCurrentActivity();
                        dialerActivity.dismissDialer();
                        // "reason" is optional. Its absence is swallowed, and a missing or empty
                        // reason produces no toast.
                        JSONObject para = res.getJSONObject("params");
                        String reason = null;
                        try {
                          reason = para.getString("reason");
                        }catch (Exception e){

                        }
                        if (reason!=null && !reason.isEmpty()){
                          final String textMessage = reason;
                          ApplicationClass.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              Toast.makeText(ApplicationClass.getInstance().getApplicationContext(), textMessage, Toast.LENGTH_SHORT).show();
                            }
                          });
                        }
                        // Only the call screen can take the hangup. Both steps share one try, so a
                        // failure in onReceiveHangUp also skips removeRingTimer.
                        if (ApplicationClass.getInstance().getCurrentActivity() instanceof CallActivity) {
                          try {
                            CallActivity callActivity = (CallActivity) mInstance.getCurrentActivity();
                            callActivity.onReceiveHangUp();

                            CallActivity callActivity1 = (CallActivity) ApplicationClass.getInstance().getCurrentActivity();
                            callActivity1.removeRingTimer();
                          } catch (Exception e) {
                            e.printStackTrace();
                          }
                        }
                      } else if (event.equalsIgnoreCase("reject")) {
                        // A rejection clears the busy and in-call flags so later offers can be
                        // accepted. It then closes the current screen unless the home screen is in
                        // front.
                        CallActivity dialerActivity = (CallActivity) mInstance.getCurrentActivity();
                        dialerActivity.dismissDialer();
                        Constants.busy = false;
                        ApplicationClass.getInstance().callStatus = false;

                        LogConfig.logd("ris", ApplicationClass.getInstance().getCurrentActivity().toString());

                        if (ApplicationClass.getInstance().getCurrentActivity() instanceof HomeScreenActivity) {
                        } else {
                          ApplicationClass.getInstance().getCurrentActivity().finish();
                        }
                      } else if (event.equalsIgnoreCase("cancel")) {
                        // If no screen exists, the app marks itself available through a presence
                        // update, blocks this thread for one second, then kills its own process.
                        // Otherwise it broadcasts an Intent with action "cancel" from the current
                        // activity for any registered receiver.
                        ApplicationClass.getInstance().callStatus = false;
                        LogConfig.logd("statusBack", "cancelcall: ");
                        if (ApplicationClass.getInstance().getCurrentActivity() == null) {

                          astroCancelAvl();
                          Thread.sleep(1000);
                          LogConfig.logd("statusBack", "noActivity: ");

                          try {
                            android.os.Process.killProcess(android.os.Process.myPid());
                          } catch (Exception ex) {
                            ex.printStackTrace();
                          }

                        } else {
                          Intent intent = new Intent("cancel");
                          LogConfig.logd("statusBack", "ConnectActivityBroad: ");
                          ApplicationClass.getInstance().getCurrentActivity().sendBroadcast(intent);
                        }
                      } else if (event.equalsIgnoreCase("rejectbusy")) {
                        // The other side is busy, so the current screen is closed on the UI thread
                        // unless the home screen is in front.
                        LogConfig.logd("ConnectActivity", ApplicationClass.getInstance().getCurrentActivity().toString());

                        ApplicationClass.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                            if (ApplicationClass.getInstance().getCurrentActivity() instanceof HomeScreenActivity) {

                            } else {
                              ApplicationClass.getInstance().getCurrentActivity().finish();
                            }
                          }
                        });
                      }


                    } else if (cType.equalsIgnoreCase("chat")){
                      // Chat messages go whole to CallActivity.setData. If another screen is
                      // current, the cast fails and the outer catch drops the message.
                      CallActivity callActivity1 = (CallActivity) ConnectActivity.this.mInstance.getCurrentActivity();
                      callActivity1.setData(res);
                    }
                    else if (cType.equalsIgnoreCase("presenceinfo")) {

                      // Presence notifications go to whichever of the home, review or category
                      // list screens is current. Login notifications go only to the home screen.
                      if (event.equalsIgnoreCase("notification")) {
                        if (ConnectActivity.this.mInstance.getCurrentActivity() instanceof HomeScreenActivity) {
                          HomeScreenActivity homeScreenActivity = (HomeScreenActivity) ConnectActivity.this.mInstance.getCurrentActivity();
                          homeScreenActivity.setData(res);
                        }

                        if (ConnectActivity.this.mInstance.getCurrentActivity() instanceof AstroRateReviewDetailActivity) {
                          AstroRateReviewDetailActivity astroReviewDetailActivity = (AstroRateReviewDetailActivity) ConnectActivity.this.mInstance.getCurrentActivity();
                          astroReviewDetailActivity.setData(res);
                        }

                        if (ConnectActivity.this.mInstance.getCurrentActivity() instanceof CategoryWiseAstroListActivity) {
                          CategoryWiseAstroListActivity categoryWiseAstroListActivity = (CategoryWiseAstroListActivity) ConnectActivity.this.mInstance.getCurrentActivity();
                          categoryWiseAstroListActivity.setData(res);
                        }
                      } else if (event.equalsIgnoreCase("loginnotification")) {
                        if (ConnectActivity.this.mInstance.getCurrentActivity() instanceof HomeScreenActivity) {
                          HomeScreenActivity homeScreenActivity = (HomeScreenActivity) ConnectActivity.this.mInstance.getCurrentActivity();
                          homeScreenActivity.callAstroLogin(res);
                        }
                      }
                    }
                  } catch (Exception e) {
                    // Any failure while handling a frame ends up here: a missing field, a wrong
                    // cast or a null current activity. Only the exception message is logged and
                    // the frame is lost.
                    LogConfig.logd("ConnectActivity",e.getMessage());
                  }
                }

                @Override
                public void onMessage(byte[] data) {

                }

                @Override
                public void onDisconnect(int code, String reason) {

                  // Teardown order: clear the stored session ID, stop the heartbeat, disconnect
                  // the client and reload typeUser. Only then is the reconnect loop started.
                  LogConfig.logd("status", "Disconnect: ");
                  String message = String.format(Locale.US, "Disconnected! Code: %d Reason: %s", code, reason);
                  utils.storeSessionId(null);

                  if (handlerHeart != null) {
                    handlerHeart.removeCallbacks(myrunnable);
                  }

                  if (client != null) {
                    client.disconnect();
                  }

                  typeUser= Constants.getUserInfoAstro(ApplicationClass.getInstance().getApplicationContext());

                  // The runnable reposts itself every 5 seconds while it is the current loop. It only
                  // calls connect() when the network is up and the socket is down. Every
                  // disconnect replaces any earlier such loop on handlerSocket.
                  if (reconnectRunnable != null) {
                    handlerSocket.removeCallbacks(reconnectRunnable);
                  }
                  Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                      // A reconnect is tried only when Constants reports the network as up and the
                      // shared client exists but is not connected. Otherwise this round does
                      // nothing and the loop simply waits another 5 seconds.
                      if (Constants.isConnected(ApplicationClass.getInstance().getApplicationContext())) {
                        if (client != null) {
                          if (!client.isConnected()) {
                            LogConfig.logd(ICE_TAG,"Reconnecting Websocket");
                            client.connect();
                          }
                        }
                      }
                      // Example: loop A is pending when a second disconnect arrives. The pending
                      // post of A is removed and reconnectRunnable becomes B. If A was already
                      // running, it sees the field is no longer itself and does not repost, so
                      // only B continues.
                      if (reconnectRunnable == this) {
                        handlerSocket.postDelayed(this, 5000);
                      }
                    }
                  };

                  reconnectRunnable = runnable;
                  handlerSocket.postDelayed(runnable, 5000);
                }

                @Override
                public void onError(Exception error) {

                  // Unlike onDisconnect, an error leaves the stored session ID untouched. Apart
                  // from that it stops the heartbeat and disconnects the same way.
                  LogConfig.logd("status", "Error: " + error);

                  if (handlerHeart != null) {
                    handlerHeart.removeCallbacks(myrunnable);
                  }
                  if (client != null) {
                    client.disconnect();
                  }

                  typeUser= Constants.getUserInfoAstro(ApplicationClass.getInstance().getApplicationContext());

                  // Same self-reposting 5-second loop as in onDisconnect; every error replaces the
                  // earlier one.
                  if (reconnectRunnable != null) {
                    handlerSocket.removeCallbacks(reconnectRunnable);
                  }
                  Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                      if (Constants.isConnected(ApplicationClass.getInstance().getApplicationContext())) {
                        if (client != null) {
                          if (!client.isConnected()) {
                            LogConfig.logd(ICE_TAG,"Reconnecting Websocket");
                            client.connect();
                          }
                        }
                      }

                      if (reconnectRunnable == this) {
                        handlerSocket.postDelayed(this, 5000);
                      }
                    }
                  };

                  reconnectRunnable = runnable;
                  handlerSocket.postDelayed(runnable, 5000);


                }
              }, null
      );
    }
    // An existing client is reconnected with a freshly built URI, so a new from or localUserID
    // takes effect. Its listener still belongs to the instance that first created the client.
    if (client!=null) {
      if (!client.isConnected()) {
        client.setmURI(URI.create(ApplicationClass.backendUrl("wss://media.example/signal/websocket/" + URLEncoder.encode(from) + "/" + localUserID)));
        client.connect();
      }
    }
  }




  /**
   * Used by sendCall and sendOfferSdp. A message sent while the socket is down is dropped without
   * any retry, unlike sendMessageToServer.
   */
  private void sendMessageToServerCall(String msg) {
    if (client!=null)
      if (client!=null && client.isConnected())
        client.send(msg);
  }

  /**
   * The client object is kept, so a later chatUser call reconnects it with the existing listener.
   */
  public static void socketDisconnect(){
    if (client!=null){
      client.disconnect();
      LogConfig.logd("status", "socketDis: ");
    }

  }

  /**
   * Setting the client to null makes the next chatUser call build a new client whose listener
   * belongs to that caller's instance.
   */
  public static void socketDisconnectLogOut(){
    if (client!=null){
      client.disconnect();
      LogConfig.logd("status", "socketDis: ");
      client=null;
    }

  }



  /**
   * The first offer carries no SDP: destination, from and roomID come from the four-argument
   * constructor, and the target IDs come from Constants. It goes through the call path, so it is
   * lost if the socket is down.
   */
  public void sendCall(){

    Map<String, Object> postData = new HashMap<String, Object>();

    {

      postData.put("event", "offer");
      postData.put("type", "call");

      Map<String, Object> callParam = new HashMap<String, Object>();
      callParam.put("destination", this.nameAstro);
      callParam.put("from", this.nameUser);
      callParam.put("roomID", this.roomID);
      callParam.put("fromID", Constants.localIDAstro);
      callParam.put("toID", Constants.remoteID);
      callParam.put("toDeviceID",Constants.remoteDeviceID);

      postData.put("params", new JSONObject(callParam));

    }

    sendMessageToServerCall(new JSONObject(postData).toString());


  }
 /**
  * Carries the local SDP text plus an inner "type" of "offer" and the same addressing as sendCall,
  * but no roomID. Like sendCall, it is dropped when the socket is down.
  */
 public  void  sendOfferSdp(SessionDescription sessionDescription) {
    Map<String, Object> postData = new HashMap<String, Object>();

    {

      postData.put("event", "offer");
      postData.put("type", "call");

      Map<String, Object> callParam = new HashMap<String, Object>();
      callParam.put("destination", this.nameAstro);
      callParam.put("from", this.nameUser);
      callParam.put("sdp", sessionDescription.description);
      callParam.put("type", "offer");
      callParam.put("fromID", Constants.localIDAstro);
      callParam.put("toID", Constants.remoteID);
      callParam.put("toDeviceID",Constants.remoteDeviceID);
      postData.put("params", new JSONObject(callParam));

    }

    sendMessageToServerCall(new JSONObject(postData).toString());


  }



  /**
   * Sends immediately when the socket is connected. Otherwise it makes one retry through
   * sendMessage after 1000 ms, which gives up silently if the socket is still down. new Handler()
   * binds to the caller's looper, so a call from a thread without a Looper throws, and the catch
   * prints that exception.
   */
  public static void sendMessageToServer(final String msg) {
    try{
      if (client != null && client.isConnected()) {
        Log.d("NewLibrary :-> ","Inside SendMsgToServer Client Connected");
        client.send(msg);
      } else {
        // Retry once after a delay when the socket is not connected.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            Log.d("NewLibrary :-> ","Inside SendMsgToServer Client NOT Connected");
            sendMessage(msg);
          }
        },1000);
      }
    } catch (Exception ex){
      ex.printStackTrace();
    }
  }
  private static void sendMessage(final String msg) {
    try{
      if (client != null && client.isConnected()) {
        Log.d("NewLibrary :-> ","Inside SendMsg Client Connected");
        client.send(msg);
      }
    }catch (Exception ex){
      ex.printStackTrace();
    }

  }

  /**
   * Rejects the caller stored in Constants by the latest accepted offer. "from" and "ID" both
   * carry the local name.
   */
  public void callReject(){
    Map<String, Object> postData = new HashMap<String, Object>();

    {

      postData.put("event", "reject");
      postData.put("type", "call");

      Map<String, Object> callParam = new HashMap<String, Object>();
      callParam.put("destination", Constants.remoteName);
      callParam.put("from", Constants.localNameAstro);
      callParam.put("ID", Constants.localNameAstro);
      callParam.put("fromID",  Constants.localIDAstro);
      callParam.put("toID", Constants.remoteID);
      callParam.put("toDeviceID",Constants.remoteDeviceID);

      postData.put("params", new JSONObject(callParam));

    }

    sendMessageToServer(new JSONObject(postData).toString());


  }

  /**
   * Sends a presenceinfo "updatepresence" message with status "1". The "cancel" handler uses it
   * before ending the process.
   */
  public void astroCancelAvl() {
    Map<String, Object> postData = new HashMap<String, Object>();

    {

      postData.put("event", "updatepresence");
      postData.put("type", "presenceinfo");

      Map<String, Object> callParam = new HashMap<String, Object>();
      callParam.put("status", "1");


      postData.put("params", new JSONObject(callParam));

    }

    sendMessageToServer(new JSONObject(postData).toString());
  }

  /**
   * Addresses the rejected caller by the given ID, but takes the device ID from
   * Constants.remoteDeviceID, which belongs to the last stored caller.
   */
  public void callRejectBusy(String callerID){
    Map<String, Object> postData = new HashMap<String, Object>();

    {

      postData.put("event", "rejectbusy");
      postData.put("type", "call");

      Map<String, Object> callParam = new HashMap<String, Object>();
      callParam.put("destination", callerID);
      callParam.put("from", Constants.localNameAstro);
      callParam.put("ID", Constants.localNameAstro);
      callParam.put("fromID", Constants.localIDAstro);
      callParam.put("toID", callerID);
      callParam.put("toDeviceID",Constants.remoteDeviceID);

      postData.put("params", new JSONObject(callParam));

    }

    sendMessageToServer(new JSONObject(postData).toString());

  }


  /**
   * Same rejectbusy message as callRejectBusy, except that the device ID is the one taken from the
   * rejected offer itself.
   */
  public void callRejectBusyDoubleCall(String callerID,String callerDeviceID){
    Map<String, Object> postData = new HashMap<String, Object>();

    {

      postData.put("event", "rejectbusy");
      postData.put("type", "call");

      Map<String, Object> callParam = new HashMap<String, Object>();
      callParam.put("destination", callerID);
      callParam.put("from", Constants.localNameAstro);
      callParam.put("ID", Constants.localNameAstro);
      callParam.put("fromID", Constants.localIDAstro);
      callParam.put("toID", callerID);
      callParam.put("toDeviceID",callerDeviceID);

      postData.put("params", new JSONObject(callParam));

    }

    sendMessageToServer(new JSONObject(postData).toString());

  }

  /**
   * Requests the remaining call time. The server's getcallremainingtimeresponse is handled in
   * onMessage, which then either starts the call screen or shows a payment prompt or toast.
   */
  public void callremaining(){
    Map<String, Object> postData = new HashMap<String, Object>();

    {

      postData.put("event", "getcallremainingtime");
      postData.put("type", "call");

      Map<String, Object> callParam = new HashMap<String, Object>();
      callParam.put("destination", Constants.remoteName);
      callParam.put("from", Constants.localNameAstro);
      callParam.put("fromID", Constants.localIDAstro);
      callParam.put("toID", Constants.remoteID);

      postData.put("params", new JSONObject(callParam));

    }

    sendMessageToServer(new JSONObject(postData).toString());


  }

  /**
   * Tells the stored caller that this device is ringing. On the other device, that message reaches
   * the "ring" branch of onMessage.
   */
  public void callRing(){
    Map<String, Object> postData = new HashMap<String, Object>();

    {

      postData.put("event", "ring");
      postData.put("type", "call");

      Map<String, Object> callParam = new HashMap<String, Object>();
      callParam.put("destination", Constants.remoteName);
      callParam.put("from", Constants.localNameAstro);
      callParam.put("ID", Constants.localNameAstro);
      callParam.put("fromID", Constants.localIDAstro);
      callParam.put("toID", Constants.remoteID);
      callParam.put("toDeviceID",Constants.remoteDeviceID);

      postData.put("params", new JSONObject(callParam));

    }

    sendMessageToServer(new JSONObject(postData).toString());


  }

  /**
   * Creates the ringback player against the current activity and starts it once.
   * MediaPlayer.create returns null when creation fails, and then no sound plays. Each call
   * replaces the stored reference.
   */
  public void dialer() {

    player = MediaPlayer.create(ApplicationClass.getInstance().getCurrentActivity(), R.raw.dialring);
    if (player != null) {

      player.start();
    }


  }

  /**
   * Releases the current player but keeps the reference. Any exception from release is ignored, so
   * hang-up paths can call this without checking the player's state.
   */
  public void dismissDialer() {
    if (player != null) {
      try{
        player.release();

      }catch (Exception ex){
      }
    }
  }
  /**
   * Must run on the UI thread, as its callers ensure through runOnUiThread. The fragment receives
   * the server message as "errorText" and the premium flag. Dismissing it reloads the profile when
   * the home screen is in front.
   */
  public void openPaymentPopup(final String msg){
    FragmentManager fm = (ApplicationClass.getInstance().getCurrentActivity()).getFragmentManager();
    PaymentOnPopupDialogFragment newFragment = new PaymentOnPopupDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putString("errorText",msg);
    bundle.putBoolean("isPremium", Constants.isPremium);
    newFragment.setArguments(bundle);
    newFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (ApplicationClass.getInstance().getCurrentActivity() instanceof HomeScreenActivity)
          ((HomeScreenActivity)ApplicationClass.getInstance().getCurrentActivity()).fetchUserProfileData();

      }
    });
    newFragment.show(fm, "");
  }

}
