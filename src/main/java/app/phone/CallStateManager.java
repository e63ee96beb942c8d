package app.phone;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

import app.session.AppHolder;

/**
 * The device phone's call state, so that an audio/video call can give way to a phone call. While
 * someone observes it, it follows the telephony call state and tells each change (on the main
 * thread); a phone call answered after ringing stays DIALING_IN.
 */
public class CallStateManager {

    public enum CallState {
        IDLE,
        DIALING_IN,
        DIALING_OUT
    }

    private static class Holder {
        private static final CallStateManager INSTANCE = new CallStateManager();
    }

    public static CallStateManager getInstance() {
        return Holder.INSTANCE;
    }

    private final List<Observer<CallState>> observers = new ArrayList<>();
    private CallState state = CallState.IDLE;
    private PhoneStateListener listener;

    public CallState getPhoneCallState() {
        if (listener != null) {
            return state;
        }
        try {
            return next(CallState.IDLE, telephony().getCallState());
        } catch (SecurityException e) {
            // the phone state can't be read without READ_PHONE_STATE: taken as idle
            return CallState.IDLE;
        }
    }

    public void observeLocalPhone(Observer<CallState> observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
        if (!observers.isEmpty() && listener == null) {
            listener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int callState, String phoneNumber) {
                    onPhoneState(callState);
                }
            };
            state = CallState.IDLE;
            listen(PhoneStateListener.LISTEN_CALL_STATE);
        } else if (observers.isEmpty() && listener != null) {
            listen(PhoneStateListener.LISTEN_NONE);
            listener = null;
        }
    }

    private void onPhoneState(int callState) {
        CallState changed = next(state, callState);
        if (changed != state) {
            state = changed;
            for (Observer<CallState> observer : new ArrayList<>(observers)) {
                observer.onEvent(changed);
            }
        }
    }

    private static CallState next(CallState current, int callState) {
        switch (callState) {
            case TelephonyManager.CALL_STATE_RINGING:
                return CallState.DIALING_IN;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                return current == CallState.DIALING_IN ? CallState.DIALING_IN : CallState.DIALING_OUT;
            default:
                return CallState.IDLE;
        }
    }

    @SuppressWarnings("deprecation")
    private void listen(int events) {
        try {
            telephony().listen(listener, events);
        } catch (SecurityException e) {
            // without READ_PHONE_STATE no phone call is seen: the state stays idle
        }
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) AppHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
