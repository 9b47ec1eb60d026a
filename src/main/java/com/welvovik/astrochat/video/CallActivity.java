package com.welvovik.astrochat.video;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welvovik.astrochat.Drawing.DCStreamData;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.LogConfig;

import org.appspot.apprtc.PeerConnectionClient;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Live call screen, started by ConnectActivity.connectToRoom with the org.appspot.apprtc.* extras.
 * It hosts CallFragment (connecting view, controls, chat, questions, drawing) and the HUD, owns the
 * peer connection, and exchanges offer, answer, candidates and hang-up over ConnectActivity's
 * websocket. ConnectActivity routes the call events it receives to the public methods here, some
 * of them from the socket thread.
 */
public class CallActivity extends Activity
        implements CallFragment.OnCallEvents, PeerConnectionClient.PeerConnectionEvents {
    private static final String TAG = "CallActivity";

    public static final String EXTRA_ROOMID = "org.appspot.apprtc.ROOMID";
    public static final String EXTRA_VIDEO_CALL = "org.appspot.apprtc.VIDEO_CALL";
    public static final String EXTRA_VIDEO_WIDTH = "org.appspot.apprtc.VIDEO_WIDTH";
    public static final String EXTRA_VIDEO_HEIGHT = "org.appspot.apprtc.VIDEO_HEIGHT";
    public static final String EXTRA_VIDEO_FPS = "org.appspot.apprtc.VIDEO_FPS";
    public static final String EXTRA_DISPLAY_HUD = "org.appspot.apprtc.DISPLAY_HUD";

    // Once the callee's phone rings, the call is given this long to be answered.
    private static final int RING_TIMEOUT_MS = 30000;
    private static final int STATS_INTERVAL_MS = 1000;

    /** Whether the call control buttons (and the HUD) are shown. */
    public static boolean callControlFragmentVisible = true;
    public HudFragment hudFragment;
    private CallFragment callFragment;
    private PeerConnectionClient peerConnectionClient;
    private boolean displayHud;
    private boolean micEnabled = true;
    private boolean videoEnabled = true;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;

    // Local candidates wait here until the remote answer arrives (sendLocalCandidates); when we
    // answer, the remote description is already known and they go out at once.
    private final List<IceCandidate> queuedLocalCandidates = new ArrayList<>();
    private boolean sendCandidatesNow;
    private boolean restarting;
    private boolean connected;
    private long connectedAt;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ringTimeout = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(CallActivity.this, "No answer", Toast.LENGTH_SHORT).show();
            onCallHangUp();
        }
    };
    private final Runnable statsTick = new Runnable() {
        @Override
        public void run() {
            long seconds = (System.currentTimeMillis() - connectedAt) / 1000;
            callFragment.timerValue.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            if (hudFragment.isVisible()) {
                hudFragment.updateStats(peerConnectionClient.getStats() + ", " + scalingType);
            }
            handler.postDelayed(this, STATS_INTERVAL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationClass.getInstance().setCurrentActivity(this);
        // While this screen is up, a new incoming offer is turned away as busy.
        ApplicationClass.getInstance().callStatus = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        callControlFragmentVisible = true;

        Intent intent = getIntent();
        boolean videoCallEnabled = intent.getBooleanExtra(EXTRA_VIDEO_CALL, true);
        displayHud = intent.getBooleanExtra(EXTRA_DISPLAY_HUD, false);

        FrameLayout root = new FrameLayout(this);
        FrameLayout callContainer = new FrameLayout(this);
        callContainer.setId(View.generateViewId());
        FrameLayout hudContainer = new FrameLayout(this);
        hudContainer.setId(View.generateViewId());
        root.addView(callContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(hudContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Taps that no control takes show or hide the call controls.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCallControlFragmentVisibility();
            }
        });
        setContentView(root);

        callFragment = new CallFragment();
        callFragment.setArguments(intent.getExtras());
        hudFragment = new HudFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(callContainer.getId(), callFragment);
        ft.add(hudContainer.getId(), hudFragment);
        if (!displayHud) {
            ft.hide(hudFragment);
        }
        ft.commit();
        getFragmentManager().executePendingTransactions();

        peerConnectionClient = new PeerConnectionClient(this, videoCallEnabled,
                intent.getIntExtra(EXTRA_VIDEO_WIDTH, 0), intent.getIntExtra(EXTRA_VIDEO_HEIGHT, 0),
                intent.getIntExtra(EXTRA_VIDEO_FPS, 0));
        // Without a room id we are the caller and open with an offer; a callee (accepted incoming
        // call) tells the caller it accepted and waits for the caller's offer, which ConnectActivity
        // hands to isRestart.
        if (intent.getStringExtra(EXTRA_ROOMID) == null) {
            peerConnectionClient.createOffer();
        } else {
            sendCallEvent("answer", new HashMap<String, Object>());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationClass.getInstance().setCurrentActivity(this);
    }

    @Override
    public void onBackPressed() {
        onCallHangUp();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        peerConnectionClient.close();
        dismissDialer();
        Constants.busy = false;
        ApplicationClass.getInstance().callStatus = false;
        ApplicationClass.getInstance().callInitiated = false;
        super.onDestroy();
    }

    public PeerConnectionClient getPeerConnectionClient() {
        return peerConnectionClient;
    }

    /** The remote device is ringing: the connecting view says so. */
    public void ring() {
        callFragment.connect.setVisibility(View.GONE);
        callFragment.ring.setVisibility(View.VISIBLE);
    }

    /** Hangs up when the ringing call is not answered in time; restarted on every ring. */
    public void ringEventTimer() {
        handler.removeCallbacks(ringTimeout);
        handler.postDelayed(ringTimeout, RING_TIMEOUT_MS);
    }

    public void removeRingTimer() {
        handler.removeCallbacks(ringTimeout);
    }

    /** The ring-back tone is played by the ConnectActivity that started this call. */
    public void dialer() {
        ConnectActivity connectActivity = ApplicationClass.getInstance().getConnectActivity();
        if (connectActivity != null) {
            connectActivity.dialer();
        }
    }

    public void dismissDialer() {
        ConnectActivity connectActivity = ApplicationClass.getInstance().getConnectActivity();
        if (connectActivity != null) {
            connectActivity.dismissDialer();
        }
    }

    /** Sends the local candidates held back until the remote answer; later ones go out at once. */
    public synchronized void sendLocalCandidates() {
        sendCandidatesNow = true;
        for (IceCandidate candidate : queuedLocalCandidates) {
            sendCandidate(candidate);
        }
        queuedLocalCandidates.clear();
    }

    /** A remote offer reached the running call (ICE restart, or the caller's offer): answer it. */
    public void isRestart(String sdp) {
        synchronized (this) {
            sendCandidatesNow = true;
        }
        peerConnectionClient.setRemoteDescription(new SessionDescription(SessionDescription.Type.OFFER, sdp));
        peerConnectionClient.createAnswer();
    }

    /** Manual reconnection: restarts the negotiation with a new offer marked as a restart. */
    public void reconnect() {
        callFragment.reconnectiontoast.setVisibility(View.VISIBLE);
        synchronized (this) {
            sendCandidatesNow = false;
            restarting = true;
        }
        peerConnectionClient.createOffer();
    }

    /** Local hang-up: tells the other side, then closes the screen (onDestroy releases the call). */
    @Override
    public void onCallHangUp() {
        sendCallEvent("hangup", new HashMap<String, Object>());
        finish();
    }

    /** The other side hung up. */
    public void onReceiveHangUp() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /** Drawing data from CallFragment (a DCStreamData) goes to the peer over the data channel. */
    public void sendData(Object data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(data);
            out.close();
            peerConnectionClient.sendData(bytes.toByteArray());
        } catch (Exception e) {
            LogConfig.logd(TAG, "sendData: " + e);
        }
    }

    /** A chat frame from the websocket. */
    public void setData(JSONObject jsonObject) {
        callFragment.setData(jsonObject);
    }

    /** The "faq" params (or null) from the websocket. */
    public void setQuestions(final JSONObject jsonObject) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callFragment.setQuestions(jsonObject);
            }
        });
    }

    // The remote side muted or unmuted its microphone.
    public void setMutetoast() {
        callFragment.mutetoast.setVisibility(View.VISIBLE);
    }

    public void setUnMutetoast() {
        callFragment.mutetoast.setVisibility(View.GONE);
    }

    // The remote side turned its video off or back on.
    public void showVideoOffToast() {
        callFragment.videoOff.setVisibility(View.VISIBLE);
    }

    public void hideVideoOffToast() {
        callFragment.videoOff.setVisibility(View.GONE);
    }

    /** Shows or hides the call control buttons, and the HUD when the settings enable it. */
    public void toggleCallControlFragmentVisibility() {
        if (!connected) {
            return;
        }
        callControlFragmentVisible = !callControlFragmentVisible;
        callFragment.callControllerButtons.setVisibility(callControlFragmentVisible ? View.VISIBLE : View.GONE);
        if (displayHud) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (callControlFragmentVisible) {
                ft.show(hudFragment);
            } else {
                ft.hide(hudFragment);
            }
            ft.commit();
        }
    }

    // CallFragment.OnCallEvents

    @Override
    public void onCameraSwitch() {
        peerConnectionClient.switchCamera();
    }

    @Override
    public void onVideoScalingSwitch(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    @Override
    public void onCaptureFormatChange(int width, int height, int framerate) {
        peerConnectionClient.changeCaptureFormat(width, height, framerate);
    }

    /** Returns whether the microphone is now on; CallFragment tells the peer "unmute" or "mute". */
    @Override
    public boolean onToggleMic() {
        micEnabled = !micEnabled;
        peerConnectionClient.setAudioEnabled(micEnabled);
        return micEnabled;
    }

    /** Applies the "video off" chosen on the connecting screen; returns whether video is on. */
    @Override
    public boolean onToggleInitailVideoOff() {
        videoEnabled = false;
        peerConnectionClient.setVideoEnabled(false);
        return videoEnabled;
    }

    /** Returns whether video is now on. */
    @Override
    public boolean onToggleVideo() {
        videoEnabled = !videoEnabled;
        peerConnectionClient.setVideoEnabled(videoEnabled);
        return videoEnabled;
    }

    /** Switches the call to video (true, keeping the user's camera choice) or to audio only. */
    @Override
    public void callCoverter(boolean toVideo) {
        peerConnectionClient.setVideoEnabled(toVideo && videoEnabled);
    }

    // PeerConnectionClient.PeerConnectionEvents

    @Override
    public void onLocalDescription(SessionDescription sdp) {
        Map<String, Object> params = new HashMap<>();
        params.put("sdp", sdp.description);
        if (sdp.type == SessionDescription.Type.OFFER) {
            params.put("type", "offer");
            params.put("isRestart", restarting);
            sendCallEvent("offer", params);
        } else {
            params.put("type", "answer");
            sendCallEvent("answer", params);
        }
    }

    @Override
    public synchronized void onIceCandidate(IceCandidate candidate) {
        if (sendCandidatesNow) {
            sendCandidate(candidate);
        } else {
            queuedLocalCandidates.add(candidate);
        }
    }

    @Override
    public void onIceConnected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeRingTimer();
                dismissDialer();
                callFragment.reconnectiontoast.setVisibility(View.GONE);
                if (connected) {
                    return;
                }
                connected = true;
                connectedAt = System.currentTimeMillis();
                callFragment.connecting_call.setVisibility(View.GONE);
                callFragment.fragment_call.setVisibility(View.VISIBLE);
                if (callFragment.mInitialVideoOff) {
                    onToggleInitailVideoOff();
                    callFragment.mToogleVideoButton.setImageResource(R.drawable.off_camera);
                    callFragment.sendVideo("videoOff");
                }
                handler.post(statsTick);
            }
        });
    }

    @Override
    public void onPeerConnectionError(final String description) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogConfig.logd(TAG, description);
                Toast.makeText(CallActivity.this, description, Toast.LENGTH_SHORT).show();
                onCallHangUp();
            }
        });
    }

    /** Drawing data from the peer: 1 toggles chat/drawing, 2 clears, 3 draws a stroke. */
    @Override
    public void onDataReceived(byte[] data) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)) {
                // Only the app's own drawing classes, the Paint enums that a stroke's paint holds and
                // core java.lang/java.util types are read.
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    String name = desc.getName().replaceFirst("^\\[+L?", "");
                    if (name.contains(".") && !name.startsWith("com.welvovik.astrochat.")
                            && !name.startsWith("android.graphics.Paint$")
                            && !name.startsWith("java.lang.") && !name.startsWith("java.util.")) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in drawing data");
                    }
                    return super.resolveClass(desc);
                }
            };
            final DCStreamData streamData = (DCStreamData) in.readObject();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (streamData.getCustomId()) {
                        case 1:
                            callFragment.setToggleState(streamData.getToggleObject());
                            break;
                        case 2:
                            callFragment.setAllClearMode(streamData.getCustomClearModeClass());
                            break;
                        case 3:
                            callFragment.setPathPaintObjectFromRemote(streamData.getPathPaint());
                            break;
                    }
                }
            });
        } catch (Exception e) {
            LogConfig.logd(TAG, "onDataReceived: " + e);
        }
    }

    private void sendCandidate(IceCandidate candidate) {
        Map<String, Object> params = new HashMap<>();
        params.put("label", candidate.sdpMLineIndex);
        params.put("id", candidate.sdpMid);
        params.put("candidate", candidate.sdp);
        sendCallEvent("candidate", params);
    }

    /** Same frame shape as CallFragment's mute/showVideo messages, with the event's own params. */
    private void sendCallEvent(String event, Map<String, Object> params) {
        if (Constants.localNameAstro.equalsIgnoreCase("")) {
            Constants.localNameAstro = Constants.getUserInfoName(this);
        }
        params.put("destination", Constants.remoteName);
        params.put("from", Constants.localNameAstro);
        params.put("ID", Constants.localNameAstro);
        params.put("fromID", Constants.localIDAstro);
        params.put("toID", Constants.remoteID);
        params.put("toDeviceID", Constants.remoteDeviceID);
        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        map.put("type", "call");
        map.put("params", new JSONObject(params));
        ConnectActivity.sendMessageToServer(new JSONObject(map).toString());
    }
}
