// Stand-in for DSBridge's DWebView (an X5 WebView). The page calls native through the JavaScript
// object "_dsbridge": call(name, '{"data":..,"_dscbstub":cb}') runs the @JavascriptInterface method
// of that name ("namespace.name" for a named object) on the main thread, and answers
// {"code":0,"data":ret}; a method taking a CompletionHandler answers later through cb(answer).
// callHandler runs window._handleMessageFromNative({method, callbackId, data}) in the page.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int callbackId;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    /**
     * Runs the handler in the page straight away. DSBridge itself holds such calls until the page
     * reports it is ready, and it can pass the page's answer back to an OnReturnValue. This stub
     * has no way to read that answer.
     */
    public void callHandler(String method, Object[] args) {
        try {
            JSONObject message = new JSONObject().put("method", method).put("callbackId", ++callbackId)
                    .put("data", new JSONArray(Arrays.asList(args)).toString());
            evaluate("window._handleMessageFromNative(" + message + ")");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void evaluate(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            main.post(() -> evaluateJavascript(script, null));
        }
    }

    private static JSONObject answer(int code, Object data) {
        try {
            return new JSONObject().put("code", code).put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    String dispatch(String name, String argStr) {
        int dot = name.lastIndexOf('.');
        // Only objects added through addJavascriptObject are looked up. DSBridge also registers
        // its own "_dsb" object, which provides hasNativeMethod, closePage and similar methods, so
        // calls to it answer code -1 here.
        Object target = objects.get(dot < 0 ? "" : name.substring(0, dot));
        String methodName = name.substring(dot + 1);
        Method method = null;
        if (target != null) {
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(methodName) && m.isAnnotationPresent(JavascriptInterface.class)) method = m;
            }
        }
        if (method == null) return answer(-1, "no method " + name).toString();
        try {
            JSONObject arg = argStr == null || argStr.isEmpty() ? new JSONObject() : new JSONObject(argStr);
            Object data = arg.opt("data") == null ? JSONObject.NULL : arg.opt("data");
            if (method.getParameterTypes().length == 2) {
                final String cb = arg.optString("_dscbstub", "");
                CompletionHandler<Object> handler = value -> {
                    if (!cb.isEmpty()) evaluate(cb + "(" + answer(0, value) + ")");
                };
                method.invoke(target, data, handler);
                return answer(0, null).toString();
            }
            return answer(0, method.invoke(target, data)).toString();
        } catch (Exception e) {
            return answer(-1, String.valueOf(e.getCause() != null ? e.getCause() : e)).toString();
        }
    }

    class Bridge {
        @JavascriptInterface
        public String call(final String name, final String argStr) {
            if (Looper.myLooper() == Looper.getMainLooper()) return dispatch(name, argStr);
            FutureTask<String> task = new FutureTask<>(() -> dispatch(name, argStr));
            main.post(task);
            try {
                return task.get();
            } catch (Exception e) {
                return answer(-1, String.valueOf(e)).toString();
            }
        }
    }
}
