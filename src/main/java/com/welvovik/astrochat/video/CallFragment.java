/*
 * Runs the call screen inside CallActivity. It first shows a connecting view with the remote name
 * and a choice of starting with video on or off, then a connected view with call controls, text
 * chat, a rotating list of suggested questions and a shared drawing canvas. Taps on controls go to
 * the host activity through the OnCallEvents reference set in onAttach. Chat, mute and video-state
 * events are sent as JSON through ConnectActivity.sendMessageToServer, while drawing strokes,
 * clears and chat/draw toggles are wrapped in DCStreamData and passed to CallActivity.sendData.
 * Incoming data arrives through setData, setQuestions, setPathPaintObjectFromRemote,
 * setToggleState and setAllClearMode, which use the views and the DrawingView built in
 * onCreateView, so that method must run first. Two java.util.Timer objects drive the questions
 * view off the UI thread and post their work back with runOnUiThread, and a Handler switches an
 * audio-only call back to video after a delay.
 */
package com.welvovik.astrochat.video;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welvovik.astrochat.Drawing.CustomClearModeClass;
import com.welvovik.astrochat.Drawing.CustomPaint;
import com.welvovik.astrochat.Drawing.CustomPath;
import com.welvovik.astrochat.Drawing.CustomToggleObject;
import com.welvovik.astrochat.Drawing.DCStreamData;
import com.welvovik.astrochat.Drawing.PathPaint;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.activities.NewCategoryActivity;
import com.welvovik.astrochat.other.Message;
import com.welvovik.astrochat.other.MessagesListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.RendererCommon;

/**
 * Call screen: connecting view, in-call chat, suggested questions and shared drawing.
 */
public class CallFragment extends Fragment {
    /**
     * Chat messages shown in the list. The list is created lazily by appendMessage or when the
     * questions view closes, and it is kept across switches so chat history survives while
     * questions are displayed.
     */
    List<Message> data;
    ListView list_view_messages;
    private RelativeLayout chatLayout;
    public LinearLayout layoutBottom;
    View fragment_call;
    private View view;
    String from;
    public TextView labelQuestions;
    public TextView mutetoast, videoOff;
    public TextView networktoast;
    public TextView reconnectiontoast;
    private LinearLayout audioCallLayout;
    private RelativeLayout chat;

    public HorizontalScrollView callControllerButtons;
    public TextView connect;
    View connecting_call;
    View networkdailog;
    public TextView ring;
    /**
     * Set by initconnect to "1", "2" or "3" according to the current activity's class. It stays
     * null when the current context is none of those three.
     */
    String screenId;

    public TextView txtAskNow;
    /**
     * Suggested questions added by the rotation timer. They are shown through questionAdapter in
     * the same ListView that normally shows chat.
     */
    List<Message> questionList;
    private Timer rotateQuestionTimer;
    private TextView contactView;
    private ImageButton disconnectButton;
    private boolean videoCallEnabled = true;
    private RendererCommon.ScalingType scalingType;
    private boolean isFlashOn = false;
    private boolean eraser = false;
    /**
     * Set by the video on/off icons on the connecting view. It is cleared by the in-call video
     * toggle and by onDestroy.
     */
    public boolean mInitialVideoOff = false;
    private ImageButton cameraSwitchButton;
    private ImageButton videoScalingButton;
    private ImageButton toggleMuteButton;
    private ImageButton toggleBtnAskQustion;
    private TextView captureFormatText;
    private TextView eraseDrawing;
    private SeekBar captureFormatSlider;
    private EditText edit;
    TextView sender, timerValue;
    private Camera camera;
    private Camera.Parameters params;
    private DrawingView drawingView;
    private PathPaint pathPaintObject;
    public CustomPaint mPaint;
    public OnCallEvents callEvents;
    private ImageView btnSend;
    public RelativeLayout drawing_container;
    private ToggleButton toggle;
    public ImageButton mToogleVideoButton;
    private MessagesListAdapter adapterchat;
    private LinearLayout layoutChatControls;
    ImageView disconnect;
    TextView connectting;
    /**
     * True while the suggested-questions view is showing. Only manageViewOfWhatToAskScreen flips
     * it. It stops resetQuestionTimer from rescheduling and makes appendMessage close the view
     * when chat arrives.
     */
    private boolean displayQuestionLayout;
    /**
     * The faq array from setQuestions. The rotation task picks an entry by taking questionCounter
     * modulo its length.
     */
    private JSONArray displayQuestions;
    // Timer that opens the questions view after the initial delay.
    private Timer displayQuestionsTimer;
    /**
     * True only while the message list is idle. The rotation task adds a question only while this
     * holds, so questions do not jump in under a scrolling finger.
     */
    private boolean scrollingPaused = true;
    // Delay (in milliseconds) before the questions view opens the first time. Default 60 seconds.
    private int initialDelay = 60000;
    // Interval (in milliseconds) between rotated questions. Default 10 seconds.
    private int intervalDelay = 10000;
    /**
     * Paired guard flags. Each conversion runs only when its own flag is true and then sets the
     * opposite flag. Both start true, so the first conversion in either direction always runs, and
     * repeated requests for the mode already in use do nothing.
     */
    public boolean videoToAudio = true;
    public boolean audioToVideo = true;
    /**
     * The Handler and Runnable scheduled by convertToAudio. They are kept so
     * removeReturnToVideoCallback can cancel the pending switch back to video.
     */
    private Handler returnToVideoHandler;
    private Runnable returnToVideoRunnable;
    /**
     * Running state for getInternetSpeed. speedCount counts samples, netAvg sums the current batch
     * of ten, and localNetAvg holds the last batch average.
     */
    public double speedCount = 0;
    public double netAvg = 0;
    public double localNetAvg = 0;


    /**
     * Binds the connecting view. It shows the remote name in camel case and records which activity
     * started the call. It wires the video on/off icons and the hang-up button. Tapping the off
     * icon sets mInitialVideoOff to false and shows the on icon, and tapping the on icon does the
     * reverse.
     */
    public void initconnect(final View connectingView) {

        sender = connectingView.findViewById(R.id.sender);
        // The empty-string prefix turns the converted name into a String, so setText receives text
        // even if a different type comes back.
        sender.setText("" + Constants.convertToCamelCase(Constants.remoteName));
        disconnect = connectingView.findViewById(R.id.disconnect);
        mVideoOn = connectingView.findViewById(R.id.videoOn);
        mVideoOff = connectingView.findViewById(R.id.videoOff);
        connectting = connectingView.findViewById(R.id.connect);

        ring = connectingView.findViewById(R.id.ring);
        connect = connectingView.findViewById(R.id.connect);

        ApplicationClass appClass = ApplicationClass.getInstance();

        if (appClass.getCurrentContext() instanceof HomeScreenActivity) {
            screenId = "1";
        } else if (appClass.getCurrentContext() instanceof AstroRateReviewDetailActivity) {
            screenId = "2";
        } else if (appClass.getCurrentContext() instanceof NewCategoryActivity) {
            screenId = "3";
        }

        mVideoOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInitialVideoOff = false;
                mVideoOn.setVisibility(View.VISIBLE);
                mVideoOff.setVisibility(View.GONE);
            }
        });
        mVideoOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInitialVideoOff = true;
                mVideoOff.setVisibility(View.VISIBLE);
                mVideoOn.setVisibility(View.GONE);
            }
        });
        disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hangs up through the host activity and cancels any pending audio-to-video
                // switch, so it cannot fire after the call ends.
                callEvents.onCallHangUp();
                removeReturnToVideoCallback();
            }
        });



    }

    /**
     * Looks up every widget of the connected view into fields. Nearly all later handlers use these
     * fields, so this must run before onCreateView registers its listeners and before any remote
     * setter is called.
     */
    public void initcall(final View connectingView) {

        contactView = connectingView.findViewById(R.id.contact_name_call);
        disconnectButton = connectingView.findViewById(R.id.button_call_disconnect);
        cameraSwitchButton = connectingView.findViewById(R.id.button_call_switch_camera);
        videoScalingButton = connectingView.findViewById(R.id.button_call_scaling_mode);
        toggleMuteButton = connectingView.findViewById(R.id.button_call_toggle_mic);
        toggleBtnAskQustion = connectingView.findViewById(R.id.button_ask_question);

        mToogleVideoButton = connectingView.findViewById(R.id.button_video_toggle);
        captureFormatText =connectingView.findViewById(R.id.capture_format_text_call);
        captureFormatSlider = connectingView.findViewById(R.id.capture_format_slider_call);
        edit = connectingView.findViewById(R.id.edit);
        btnSend = connectingView.findViewById(R.id.btnsend);
        chat = connectingView.findViewById(R.id.chat);
        list_view_messages = connectingView.findViewById(R.id.list_view_messages);
        eraseDrawing = connectingView.findViewById(R.id.button_erase);
        timerValue = connectingView.findViewById(R.id.timerValue);
        mutetoast = connectingView.findViewById(R.id.mutetoast);
        videoOff = connectingView.findViewById(R.id.videoOffToast);
        networktoast = connectingView.findViewById(R.id.networktoast);
        reconnectiontoast = connectingView.findViewById(R.id.reconnectiontoast);
        labelQuestions = connectingView.findViewById(R.id.label_quesitons);
        drawing_container = connectingView.findViewById(R.id.drawing_parent);
        toggle = connectingView.findViewById(R.id.togglebutton);
        layoutBottom = connectingView.findViewById(R.id.bottom);
        callControllerButtons = connectingView.findViewById(R.id.buttons_call_container);
        layoutChatControls = connectingView.findViewById(R.id.layout_chat_controls);
        chatLayout = connectingView.findViewById(R.id.linearListView);

        edit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Keeps the send button hidden whenever the field is empty, for example after sending
            // clears it. It is shown again as soon as any character is typed.
            @Override public void afterTextChanged(Editable editable) {
                if (edit.getText().toString().isEmpty()) {
                    btnSend.setVisibility(View.GONE);
                } else {
                    if (btnSend.getVisibility() == View.GONE) btnSend.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.callscreen, container, false);

        fragment_call = view.findViewById(R.id.connected);
        connecting_call = view.findViewById(R.id.connecting);

        networkdailog = view.findViewById(R.id.networkdailog);
        txtAskNow = fragment_call.findViewById(R.id.txt_ask_question_now);
        TextView txtvideoToaudio = fragment_call.findViewById(R.id.video_to_audio);
        TextView txtaudioToVideo = fragment_call.findViewById(R.id.audio_to_video);
        Button manualReconnection = fragment_call.findViewById(R.id.manualReconnection);
        Button convertToVideo = fragment_call.findViewById(R.id.convertToVideo);
        audioCallLayout = fragment_call.findViewById(R.id.audioCallLayout);
        // Setting a listener makes this layout clickable, so taps on the audio-call overlay are
        // consumed here instead of reaching views beneath it.
        audioCallLayout.setOnClickListener(view -> {

        });
        // Assumes the host is a CallActivity; any other host fails with ClassCastException.
        manualReconnection.setOnClickListener(view -> {
            ((CallActivity) getActivity()).reconnect();


        });
        convertToVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                convertToVideo();


            }
        });

        txtvideoToaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                convertToAudio();

            }
        });
        txtaudioToVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                convertToVideo();
            }
        });


        // The flag read from stored user info. Only the value "1" shows the connecting screen
        // below.
        String userType = Constants.getUserInfoAstro(getActivity());

        // Both init methods must run before the listeners below, which use the fields they fill.
        // The connected view starts hidden, and the host shows it later.
        initconnect(connecting_call);
        initcall(fragment_call);
        fragment_call.setVisibility(View.GONE);

        // The connecting screen is only shown when the user info flag is "1".
        if (userType.equals("1")) {
            connecting_call.setVisibility(View.VISIBLE);
        }

        // Focuses the chat field and asks for the soft keyboard. Any failure, such as a missing
        // activity, is only logged to Crashlytics so that view creation still completes.
        try {
            edit.requestFocus();
            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
        }

        // The drawing surface fills the container. Its backing bitmap and canvas exist only after
        // the first onSizeChanged, so drawing calls that come earlier would find mCanvas null.
        drawingView = new DrawingView(getActivity());
        drawingView.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        drawing_container.addView(drawingView);
        // Paint for local strokes: opaque green, stroked, with round joins and caps and a width of
        // 12. touch_up draws with it and sends it along with each stroke.
        mPaint = new CustomPaint();

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFF00FF00);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(12);

        // Starts in chat mode, with chat and input visible and the canvas and erase button hidden.
        // This matches the checked branch of the toggle below.
        layoutBottom.setVisibility(View.VISIBLE);
        chatLayout.setVisibility(View.VISIBLE);
        drawingView.setVisibility(View.GONE);
        eraseDrawing.setVisibility(View.GONE);
        // Checked means chat mode and unchecked means draw mode. Each change also sends a
        // DCStreamData tagged 1 that holds the new state, so the other side can mirror the layout
        // through setToggleState.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    compoundButton.setBackgroundDrawable(
                            getActivity().getResources().getDrawable(R.drawable.chat_active));
                    drawingView.setVisibility(View.GONE);
                    eraseDrawing.setVisibility(View.GONE);
                    layoutBottom.setVisibility(View.VISIBLE);

                    chatLayout.setVisibility(View.VISIBLE);
                    CustomToggleObject toggleObject = new CustomToggleObject(true);
                    DCStreamData dcStreamData = new DCStreamData(1);
                    dcStreamData.setToggleObject(toggleObject);
                    sendToggleState(dcStreamData);
                } else {
                    compoundButton.setBackgroundDrawable(
                            getActivity().getResources().getDrawable(R.drawable.draw_active));
                    drawingView.setVisibility(View.VISIBLE);

                    layoutBottom.setVisibility(View.GONE);

                    chatLayout.setVisibility(View.GONE);
                    CustomToggleObject toggleObject = new CustomToggleObject(false);
                    DCStreamData dcStreamData = new DCStreamData(1);
                    dcStreamData.setToggleObject(toggleObject);
                    sendToggleState(dcStreamData);
                    eraseDrawing.setVisibility(View.VISIBLE);
                }
            }
        });
        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.getUserType(getActivity())
                        .equals("1")) {
                } else if (Constants.getUserType(getActivity())
                        .equals("2")) {
                }
                // Order matters little, but all three steps are needed. It hangs up, cancels the
                // pending question timer (resetQuestionTimer(false) only cancels and does not
                // restart), and drops any scheduled return to video.
                callEvents.onCallHangUp();
                resetQuestionTimer(false);
                removeReturnToVideoCallback();
            }
        });

        // Camera switch button.
        cameraSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                callEvents.onCameraSwitch();

            }
        });

        // Video scaling button.
        videoScalingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between the two scaling types and reports the new one. Starting from FILL,
                // the first tap sends FIT, the second sends FILL, and so on.
                if (scalingType == RendererCommon.ScalingType.SCALE_ASPECT_FILL) {
                    scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
                } else {
                    scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
                }
                callEvents.onVideoScalingSwitch(scalingType);
            }
        });
        // Initial value, so the first tap on the scaling button switches to FIT.
        scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;

        // Mic button.

        toggleMuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // onToggleMic returns the mic state after toggling. The icon follows that state,
                // and the peer is told "unmute" when enabled or "mute" when disabled.
                boolean enabled = callEvents.onToggleMic();
                toggleMuteButton.setImageDrawable(getResources().getDrawable(
                        enabled ? R.drawable.audio_active : R.drawable.audio_dective));
                if (enabled) {
                    sendMute("unmute");
                } else {
                    sendMute("mute");
                }

            }
        });

        toggleBtnAskQustion.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manageViewOfWhatToAskScreen();
                    }
                });

        txtAskNow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuses the ask-question button's handler, so both controls toggle the
                        // same view and flag.
                        toggleBtnAskQustion.performClick();
                    }
                });

        mToogleVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onToggleVideo returns the new video state. Any explicit toggle also clears the
                // initial video-off choice made on the connecting screen.
                boolean enabled = callEvents.onToggleVideo();
                mInitialVideoOff = false;
                if (enabled) {
                    mToogleVideoButton.setImageResource(R.drawable.on_camera);
                    sendVideo("videoOn");
                } else {

                    mToogleVideoButton.setImageResource(R.drawable.off_camera);
                    sendVideo("videoOff");
                }
            }
        });


        try {
            eraseDrawing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // MULTIPLY with a fully transparent colour multiplies every pixel by zero and
                    // so wipes the local bitmap. A clear message with state 0 is then sent, which
                    // setAllClearMode on the other side treats as "clear all".
                    drawingView.mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
                    CustomClearModeClass customClearModeClass = new CustomClearModeClass(0);
                    DCStreamData dcStreamData = new DCStreamData(2);
                    dcStreamData.setCustomClearModeClass(customClearModeClass);
                    sendClearMode(dcStreamData);

                    drawingView.invalidate();
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
            e.printStackTrace();
        }

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed and Java-escaped into the message field that sendMsg reads;
                // a typed newline, for example, is sent as backslash-n. setData unescapes it on
                // arrival. Whitespace-only input becomes empty and is not sent.
                message = StringEscapeUtils.escapeJava(edit.getText().toString().trim());
                if(!message.isEmpty()) {
                    sendMsg();
                    edit.setText("");
                }
            }
        });


        list_view_messages.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // If user is interacting with listview then don't scroll it.
                scrollingPaused = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Do nothing
            }
        });

        list_view_messages.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event so the ListView's own handling is skipped.
                // That happens for ACTION_DOWN always and for ACTION_UP while an activity is
                // attached. Other actions, such as move, return false and reach the list normally.
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        return true;

                    case MotionEvent.ACTION_UP:
                        CallActivity callActivity = (CallActivity) getActivity();
                        return callActivity != null;
                }

                return false;
            }
        });


        return view;
    }

    /**
     * Builds the repeating task for the rotation timer. It runs on the Timer thread and appends
     * one question per tick, which appendMessageQuestion hands to the UI thread. Any failure is
     * printed and skipped, so that tick adds nothing and the counter does not advance. This covers
     * a null array, missing "id" or "textEnglish" keys, or an empty array, which throws
     * ArithmeticException on the modulo.
     */
    private TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                try {
                    if(!scrollingPaused) {
                        // If user is interacting with listview then don't scroll it.
                        return;
                    }

                    // The modulo wraps the counter around the array. With three questions, ticks 0
                    // to 4 show entries 0, 1, 2, 0, 1.
                    JSONObject question = displayQuestions.getJSONObject(questionCounter % displayQuestions.length());
                    String id = question.getString("id");
                    String text = question.getString("textEnglish");

                    text = StringEscapeUtils.unescapeJava(text);
                    Message message = new Message(id, text, false);

                    appendMessageQuestion(message);

                    questionCounter++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
    /**
     * Only messages of type "chat" are shown and other types are ignored. Any parse failure is
     * logged and the message is dropped.
     */
    public void setData(JSONObject jsonObject){
        try{
            // Rebuilds an independent copy from the object's string form before reading it. A null
            // argument becomes the text "null", fails to parse, and is logged.
            JSONObject jsonObj = new JSONObject(String.valueOf(jsonObject));
            String type = jsonObj.getString("type");
            if (type.equalsIgnoreCase("chat")) {
                JSONObject params = jsonObj.getJSONObject("params");
                String text = params.getString("message");
                text=StringEscapeUtils.unescapeJava(text);
                String sender = params.getString("from");
                // A message counts as remote when its "from" differs from the local name, compared
                // without regard to case. The same check therefore places the sender's own
                // messages that come back on the local side.
                boolean fromRemote = !sender.equalsIgnoreCase(Constants.localNameAstro);
                Message message = new Message(sender, text, fromRemote);
                appendMessage(message);
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(e.toString());
            LogConfig.logd("CallFragment", e.getMessage());
        }
    }
    /**
     * Counts questions shown so far across every opening of the questions view. In this code it is
     * only ever incremented.
     */
    private int questionCounter;
    /**
     * Reads "faqs" with its "faq" array and its "duration" and "interval" in seconds, which are
     * turned into milliseconds. For example, duration 45 and interval 8 give 45000 and 8000. It
     * then restarts the one-shot timer that opens the questions view and shows the ask button. A
     * null or empty object hides the button instead. On a JSONException, fields already assigned
     * keep their new values and later ones keep their old values.
     */
    public void setQuestions(JSONObject jsonObject){
        if (jsonObject != null && jsonObject.length() > 0) {
            try {

                JSONObject faqs = jsonObject.getJSONObject("faqs");
                displayQuestions = faqs.getJSONArray("faq");
                initialDelay = faqs.getInt("duration") * 1000;
                intervalDelay = faqs.getInt("interval") * 1000;
                resetQuestionTimer(true);
                toggleBtnAskQustion.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            toggleBtnAskQustion.setVisibility(View.GONE);
        }

    }
    private void appendMessage(final Message m) {
        if(getActivity() != null){

            // Runs on the UI thread because callers may be on network threads. If the questions
            // view is open, it is closed first through the button's click handler, so the arriving
            // chat is visible.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(displayQuestionLayout) {
                        toggleBtnAskQustion.performClick();
                    }
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    data.add(m);
                    // A fresh adapter is built and set for every message. The observer registered
                    // on it brings the call controls into view when the data-changed notification
                    // below reaches it.
                    adapterchat = new MessagesListAdapter(getActivity(), data,false);
                    list_view_messages.setAdapter(adapterchat);
                    adapterchat.registerDataSetObserver(new DataSetObserver() {
                        @Override
                        public void onChanged() {
                            CallActivity callActivity = (CallActivity)getActivity();
                            if (callActivity != null) {
                                boolean callControlFragmentVisible = callActivity.callControlFragmentVisible;
                                if(!callControlFragmentVisible) {
                                    callActivity.toggleCallControlFragmentVisibility();
                                }
                            }
                        }
                    });
                    adapterchat.notifyDataSetChanged();
                // Plays the default notification sound for each appended chat message, including
                // ones sent by the local user.
                playBeep();
                }});
        }
    }

    /**
     * Toggles between the questions view and the chat view on the shared ListView. Because the
     * flag starts false, the first call always opens the view, so a close always follows an open
     * and finds rotateQuestionTimer set.
     */
    private void manageViewOfWhatToAskScreen() {

        displayQuestionLayout = !displayQuestionLayout;

        Drawable drawableLeft;

        if(displayQuestionLayout)
            drawableLeft = getResources().getDrawable(R.drawable.chat_active);
        else
            drawableLeft = getResources().getDrawable(R.drawable.ask_questions);

        toggleBtnAskQustion.setImageDrawable(drawableLeft);
        chatLayout.setVisibility(View.VISIBLE);

        if(displayQuestionLayout) {

            Constants.hideKeyboard(getActivity(), labelQuestions);

            txtAskNow.setVisibility(View.VISIBLE);
            labelQuestions.setVisibility(View.VISIBLE);
            toggleBtnAskQustion.setVisibility(View.VISIBLE);

            layoutChatControls.setVisibility(View.GONE);

            // Show the next question every intervalDelay ms, starting now.
            rotateQuestionTimer = new Timer();
            // An initial delay of zero shows the first question at once, and later ones follow
            // every intervalDelay ms. Timer rejects a period that is zero or negative with
            // IllegalArgumentException, so an "interval" of 0 from setQuestions would fail here.
            rotateQuestionTimer.scheduleAtFixedRate(getTimerTask(), 0, intervalDelay);
        } else {

            // Stop rotation of questions.
            rotateQuestionTimer.cancel();
            // purge removes the cancelled task from the timer's queue. Each opening creates a new
            // Timer, because a cancelled one cannot schedule again.
            rotateQuestionTimer.purge();

            labelQuestions.setVisibility(View.GONE);
            txtAskNow.setVisibility(View.GONE);

            layoutChatControls.setVisibility(View.VISIBLE);
            toggleBtnAskQustion.setVisibility(View.VISIBLE);
            if (data == null)
            {
                data = new ArrayList<>();
            }
            // Puts the chat adapter back over the question adapter. questionList is kept, so
            // reopening continues the list where it stopped.
            adapterchat = new MessagesListAdapter(getActivity(), data,false);
            list_view_messages.setAdapter(adapterchat);

            adapterchat.notifyDataSetChanged();
        }
    }

    /**
     * Acts only while the questions view is hidden. It cancels any existing one-shot timer and,
     * when start is true, schedules a new one that opens the view after initialDelay ms (60000
     * unless setQuestions changed it). A call with start false only cancels.
     */
    private void resetQuestionTimer(boolean start) {
        if(!displayQuestionLayout) {

            if(displayQuestionsTimer != null) {
                displayQuestionsTimer.cancel();
                displayQuestionsTimer.purge();
            }

            if(!start) {
                return;
            }

            displayQuestionsTimer = new Timer();

            displayQuestionsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer can fire after the fragment has detached. With no activity there
                    // is no UI thread to post to, so the tick is dropped.
                    if(getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Opening has to run on the UI thread because it changes views and
                            // starts the rotation timer.
                            manageViewOfWhatToAskScreen();
                        }
                    });

                }
            }, initialDelay);
        }
    }

    /**
     * Same pattern as appendMessage, but for questions. The adapter is built with the flag set to
     * true and shares the ListView with chat. There is no beep and no check of the controls'
     * visibility.
     */
    private void appendMessageQuestion(final Message m) {

        if(getActivity() != null) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (questionList == null) {
                        questionList = new ArrayList<>();
                    }
                    questionList.add(m);
                    questionAdapter = new MessagesListAdapter(getActivity(), questionList, true);
                    list_view_messages.setAdapter(questionAdapter);
                    questionAdapter.notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Plays the device's default notification sound once. Any failure, such as a missing ringtone,
     * is logged and ignored so that message handling continues.
     */
    public void playBeep(){
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getActivity(), notification);
            r.play();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.toString());
            e.printStackTrace();
        }
    }
    /**
     * Adapter for questionList, replaced on every appended question.
     */
    private MessagesListAdapter questionAdapter;


    /**
     * Find a camera
     *
     * @return camera id or -1 if not found
     */
    private int findCameraID() {
        int cameraId = -1;
        // Take the first camera that is front or back facing
        int numberOfCameras = Camera.getNumberOfCameras();
        // The loop stops at the first camera that is either front-facing or back-facing, whichever
        // index comes first. With camera 0 back and camera 1 front, it returns 0.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                LogConfig.logd("CallFragment","Front Camera found");
                break;
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                LogConfig.logd("CallFragment","Back Camera found");
                break;
            }
        }
        return cameraId;
    }

    /**
     * Acquire the camera
     *
     * @param cameraId id of the camera
     */
    public void getCamera(int cameraId) {

        if (camera == null) {
            try {
                camera = Camera.open(cameraId);
                params = camera.getParameters();
            } catch (Exception e) {

                FirebaseCrashlytics.getInstance().log(e.toString());
                LogConfig.logd("CallFragment", e.toString());
            }
        }
    }

    /**
     * Turn on the flash
     */
    private void turnOnFlash() {
        if (!isFlashOn) {
            if (camera == null || params == null) {
                return;
            }
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            isFlashOn = true;
        }
    }

    /**
     * Turn off the flash
     */
    private void turnOffFlash() {
        if (isFlashOn) {
            if (camera == null || params == null) {
                return;
            }
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            isFlashOn = false;
        }
    }

    /**
     * Applies the fragment arguments on each start. The room id is shown as the contact name, the
     * camera switch is hidden for audio-only calls, and the capture slider appears only when video
     * is enabled and its flag is set. Without arguments, video counts as enabled and the slider
     * stays hidden.
     */
    @Override public void onStart() {
        super.onStart();

        boolean captureSliderEnabled = false;
        Bundle args = getArguments();
        if (args != null) {
            String contactName = args.getString("org.appspot.apprtc.ROOMID");
            contactView.setText(contactName);
            videoCallEnabled = args.getBoolean("org.appspot.apprtc.VIDEO_CALL", true);
            captureSliderEnabled = videoCallEnabled
                    && args.getBoolean("org.appsopt.apprtc.VIDEO_CAPTUREQUALITYSLIDER", false);
        }
        if (!videoCallEnabled) {
            cameraSwitchButton.setVisibility(View.INVISIBLE);
        }
        if (captureSliderEnabled) {
            captureFormatSlider.setOnSeekBarChangeListener(
                    new CaptureQualityController(captureFormatText, callEvents));
        } else {
            captureFormatText.setVisibility(View.GONE);
            captureFormatSlider.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("deprecation") @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity has to implement OnCallEvents; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        callEvents = (OnCallEvents) activity;
    }

    /**
     * The last text sent from the input field, already trimmed and escaped. sendMsg reads it.
     */
    String message;

    /**
     * Sends a call event named "mute" whose params carry the local and remote names and ids, with
     * message set to "mute" or "unmute". The local name is loaded from stored user info the first
     * time it is still empty.
     */
    public void sendMute(String mute) {

        if (Constants.localNameAstro.equalsIgnoreCase("")) {
            Constants.localNameAstro = Constants.getUserInfoName(getActivity());
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("event", "mute");
        map.put("type", "call");

        Map<String, Object> paramsmap = new HashMap<>();
        paramsmap.put("destination", Constants.remoteName);
        paramsmap.put("from", Constants.localNameAstro);
        paramsmap.put("ID", Constants.localNameAstro);
        paramsmap.put("fromID", Constants.localIDAstro);
        paramsmap.put("toID", Constants.remoteID);
        paramsmap.put("toDeviceID", Constants.remoteDeviceID);
        paramsmap.put("message", mute);
        map.put("params", new JSONObject(paramsmap));

        ConnectActivity.sendMessageToServer(new JSONObject(map).toString());
    }

    /**
     * Same envelope as sendMute, but with event "showVideo" and message "videoOn" or "videoOff".
     */
    public void sendVideo(String video) {

        if (Constants.localNameAstro.equalsIgnoreCase("")) {
            Constants.localNameAstro = Constants.getUserInfoName(getActivity());
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("event", "showVideo");
        map.put("type", "call");

        Map<String, Object> paramsmap = new HashMap<>();
        paramsmap.put("destination", Constants.remoteName);
        paramsmap.put("from", Constants.localNameAstro);
        paramsmap.put("ID", Constants.localNameAstro);
        paramsmap.put("fromID", Constants.localIDAstro);
        paramsmap.put("toID", Constants.remoteID);
        paramsmap.put("toDeviceID", Constants.remoteDeviceID);
        paramsmap.put("message", video);
        map.put("params", new JSONObject(paramsmap));

        ConnectActivity.sendMessageToServer(new JSONObject(map).toString());
    }

    /**
     * Sends the pending chat text with type "chat". setData on the receiving side accepts exactly
     * this type and reads params.message and params.from.
     */
    public void sendMsg() {

        if (Constants.localNameAstro.equalsIgnoreCase("")) {
            Constants.localNameAstro = Constants.getUserInfoName(getActivity());
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("event", "msg");
        map.put("type", "chat");

        Map<String, Object> paramsmap = new HashMap<>();
        paramsmap.put("destination", Constants.remoteName);
        paramsmap.put("from", Constants.localNameAstro);
        paramsmap.put("ID", Constants.localNameAstro);
        paramsmap.put("fromID", Constants.localIDAstro);
        paramsmap.put("toID", Constants.remoteID);
        paramsmap.put("toDeviceID", Constants.remoteDeviceID);
        paramsmap.put("message", message);
        map.put("params", new JSONObject(paramsmap));

        ConnectActivity.sendMessageToServer(new JSONObject(map).toString());
    }


    ImageView mVideoOn, mVideoOff;

    /**
     * Cancels both timers and any pending return to video, so none of them touches views after the
     * fragment is gone. It hides both screens and resets the initial video-off choice.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        if (rotateQuestionTimer != null) rotateQuestionTimer.cancel();
        if (displayQuestionsTimer != null) displayQuestionsTimer.cancel();
        removeReturnToVideoCallback();
        fragment_call.setVisibility(View.GONE);
        connecting_call.setVisibility(View.GONE);
        mInitialVideoOff=false;
    }

    public PathPaint getPathPaintObject() {
        return pathPaintObject;

    }

    /**
     * Forwards a stroke to the host activity. While detached, the stroke is dropped silently.
     * sendToggleState and sendClearMode forward the same way.
     */
    public void sendStroke(Object streamData) {
        CallActivity callActivity = (CallActivity) getActivity();
        if (callActivity != null) {
            callActivity.sendData(streamData);
        }

    }
    public void sendToggleState(Object streamData) {
        CallActivity callActivity = (CallActivity) getActivity();
        if (callActivity != null) {
            callActivity.sendData(streamData);
        }

    }

    /**
     * Stores the received stroke and, unless it is a clear marker, rebuilds its path and draws it
     * onto the shared bitmap with the stroke's own paint. It then redraws. drawingView.mCanvas
     * must already exist, which needs one layout pass of the view.
     */
    public void setPathPaintObjectFromRemote(PathPaint pathPaintObject) {
        this.pathPaintObject = pathPaintObject;
        if (getPathPaintObject() != null) {
            PathPaint pathPaint = getPathPaintObject();
            if (!pathPaint.isClearStatus()) {
                Paint paint = new Paint(pathPaint.getPaint());
                CustomPath customPath = (CustomPath) pathPaint.getPath();
                Path path = new Path(customPath.drawThisPath(getActivity()));
                drawingView.mCanvas.drawPath(path, pathPaint.getPaint());
            }
        }

        drawingView.invalidate();
    }

    /**
     * Mirrors the other side's chat/draw choice. Only the visuals change, not the toggle's checked
     * state, so the checked-change listener does not fire and nothing is echoed back.
     */
    public void setToggleState(CustomToggleObject toggleState) {

        if (toggleState.isToggleState()) {
            toggle.setBackgroundDrawable(
                    getActivity().getResources().getDrawable(R.drawable.chat_active));
            drawingView.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.VISIBLE);
            chatLayout.setVisibility(View.VISIBLE);
            eraseDrawing.setVisibility(View.GONE);
        } else {
            toggle.setBackgroundDrawable(
                    getActivity().getResources().getDrawable(R.drawable.draw_active));
            drawingView.setVisibility(View.VISIBLE);
            layoutBottom.setVisibility(View.GONE);
            chatLayout.setVisibility(View.GONE);
            eraseDrawing.setVisibility(View.VISIBLE);
        }
    }

    public void sendClearMode(Object streamData) {

        CallActivity callActivity = (CallActivity) getActivity();
        if (callActivity != null) {
            callActivity.sendData(streamData);
        }
    }

    public void setPathPaint(PathPaint pathPaint) {
        this.pathPaintObject = pathPaint;
    }

    /**
     * Only state 0, the value the erase button sends, clears anything. It stores a PathPaint
     * flagged as a clear and wipes the local bitmap. Any other value is ignored.
     */
    public void setAllClearMode(CustomClearModeClass customClearModeClass) {
        if (customClearModeClass.getClearState() == 0) {
            PathPaint pathPaint = new PathPaint();
            pathPaint.setClearStatus(true);
            setPathPaint(pathPaint);
            drawingView.mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
            drawingView.invalidate();
        }
    }


    /**
     * Samples the speed on every call and adds it to a running sum. On every tenth call it
     * averages the batch, switches to audio below 20 and to video otherwise, then starts a new
     * sum. For example, ten samples totalling 150 give an average of 15, so the call moves to
     * audio. The guard flags make repeat decisions for the current mode do nothing.
     */
    public void getInternetSpeed(TextView videoOff) {
        {

            speedCount++;
            double speed = Constants.getInternetSpeedWifiData();
            netAvg=netAvg+speed;

            // Every 10 samples, switch to audio on a weak network and back to video otherwise.
            if (speedCount % 10 == 0) {
                localNetAvg=netAvg/10;
                if (localNetAvg < 20){
                    convertToAudio();
                } else {
                    convertToVideo();
                }
                netAvg=0;
            }
        }
    }


    /**
     * Runs only when the last conversion went to audio, or at first use. It cancels the scheduled
     * return, asks the host to switch to video, swaps the guard flags, hides the audio overlay,
     * shows the video toggle, and resets the HUD fragment's count.
     */
    public void convertToVideo() {
        if (audioToVideo) {
            removeReturnToVideoCallback();
            callEvents.callCoverter(true);
            audioToVideo = false;
            videoToAudio = true;
            audioCallLayout.setVisibility(View.GONE);
            mToogleVideoButton.setVisibility(View.VISIBLE);
            CallActivity callActivity = (CallActivity) getActivity();
            if (callActivity != null) {
                if (callActivity.hudFragment != null) {
                    callActivity.hudFragment.count = 0;
                }
            }
        }
    }

    /**
     * Mirror of convertToVideo. It also brings the call controls into view, and it schedules an
     * automatic return to video 30 seconds later.
     */
    public void convertToAudio() {
        if (videoToAudio) {
            removeReturnToVideoCallback();
            callEvents.callCoverter(false);
            videoToAudio = false;
            audioToVideo = true;
            audioCallLayout.setVisibility(View.VISIBLE);
            mToogleVideoButton.setVisibility(View.GONE);
            CallActivity callActivity = (CallActivity) getActivity();
            if (callActivity != null) {
                if (!callActivity.callControlFragmentVisible)
                callActivity.toggleCallControlFragmentVisibility();
            }
            scheduleReturnToVideo();
        }
    }

    // Switches back to video after 30 seconds.
    private void scheduleReturnToVideo(){
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread. Any earlier callback was already removed by
        // convertToAudio, so only one return is pending at a time.
        returnToVideoHandler = new Handler();
        returnToVideoRunnable = new Runnable() {
            @Override public void run() {
                convertToVideo();
            }
        };
        returnToVideoHandler.postDelayed(returnToVideoRunnable,30000);
    }

    private void removeReturnToVideoCallback(){
        if((returnToVideoHandler!=null)&&(returnToVideoRunnable!=null))returnToVideoHandler.removeCallbacks(returnToVideoRunnable);
    }

    /**
     * Callbacks the host activity implements. onToggleMic and onToggleVideo return the state after
     * toggling, which the buttons use to pick their icon and the event they send.
     */
    public interface OnCallEvents {
        void onCallHangUp();

        void onCameraSwitch();

        void onVideoScalingSwitch(RendererCommon.ScalingType scalingType);

        void onCaptureFormatChange(int width, int height, int framerate);

        boolean onToggleMic();

        boolean onToggleInitailVideoOff();

        boolean onToggleVideo();

        void callCoverter(boolean toVideo);
    }

    /**
     * Freehand canvas backed by an offscreen bitmap. A stroke is collected while the finger moves,
     * committed to the bitmap and sent to the peer when the finger lifts, and a blue ring of
     * radius 30 follows the finger as a cursor.
     */
    class DrawingView extends View {

        public int width;
        public int height;
        Context context;
        private Bitmap mBitmap;
        private Canvas mCanvas;
        private CustomPath mPath;
        private Paint mBitmapPaint;
        /**
         * Minimum movement in pixels, on either axis, before a new curve segment is added. Smaller
         * jitter is ignored.
         */
        private static final float TOUCH_TOLERANCE = 4;
        private float mX, mY;

        private CustomPaint circlePaint;
        private CustomPath circlePath;

        public DrawingView(Context c) {
            super(c);
            context = c;
            mPath = new CustomPath(getActivity());
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
            circlePaint = new CustomPaint();
            circlePath = new CustomPath(getActivity());
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(Color.BLUE);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeJoin(Paint.Join.MITER);
            circlePaint.setStrokeWidth(4f);
        }


        /**
         * Creates a new bitmap sized to the view on every resize, so strokes drawn before a resize
         * are lost.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            width = w;
            height = h;

            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            mCanvas = new Canvas(mBitmap);
        }

        /**
         * Draws only the committed bitmap and the cursor ring. The stroke in progress appears once
         * touch_up commits it.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            canvas.drawPath(circlePath, circlePaint);
        }

        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }

        /**
         * From a last point of (10,10), a move to (12,13) is ignored because both deltas are under
         * 4. A move to (16,10) adds a quad with control point (10,10) ending at the midpoint
         * (13,10), which smooths the line.
         */
        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;

                circlePath.reset();
                circlePath.addCircle(mX, mY, 30, Path.Direction.CW);
            }
        }

        /**
         * Finishes the stroke at the last accepted point and clears the cursor. It commits the
         * stroke to the bitmap with mPaint and sends it as DCStreamData tagged 3 with its clear
         * status false, so the receiver draws it.
         */
        private void touch_up() {
            mPath.lineTo(mX, mY);
            circlePath.reset();

            // commit the path to our offscreen
            mCanvas.drawPath(mPath, mPaint);

            PathPaint pathPaint = new PathPaint(mPaint, mPath.drawPreviousPath(getActivity()));
            pathPaint.setClearStatus(false);
            DCStreamData dcStreamData = new DCStreamData(3);
            dcStreamData.setPathPaint(pathPaint);
            sendStroke(dcStreamData);
            // kill this so we don't double draw
            mPath = new CustomPath(getActivity());
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
            // Returning true for every event keeps the move and up events coming after a down.
            return true;
        }
    }
}
