/*
 * Checks how OoyViewModel turns a presentation or an error code into a call on its view. A dynamic
 * proxy records each ViewDriver call as the method name, followed by the first argument in
 * brackets. Enum arguments are recorded by name, so each case compares as one string.
 */
package com.velnotra.asuna.app.ui.viewmodel;

import static org.junit.Assert.assertEquals;

import com.draratro.csx.sagent.client.aidl.SAgentErrorCodeParcelable;
import com.draratro.csx.sagent.client.ooy_manager.OoyClientManager;
import com.draratro.csx.sagent.recipe.ooyevent.presentation.p1.OoyEventPresentationEventType;
import com.draratro.csx.sagent.recipe.ooyevent.presentation.p1.OoyEventPresentationImplement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OoyViewModelTest {
    /**
     * Filled by the proxy in call order; each helper clears it before feeding the view model.
     */
    private final List<String> calls = new ArrayList<String>();
    private final OoyViewModel vm = new OoyViewModel(new OoyClientManager(RuntimeEnvironment.getApplication()));

    {
        // Set in an instance initializer, so the recording view is in place before any test runs.
        // A call with no arguments is recorded as its bare name.
        vm.setView((OoyViewModel.ViewDriver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { OoyViewModel.ViewDriver.class }, (proxy, method, args) -> {
                    Object arg = args == null ? null : args[0];
                    calls.add(method.getName() + (args == null ? "" : "[" + (arg instanceof Enum ? ((Enum<?>) arg).name() : arg) + "]"));
                    return null;
                }));
    }

    /**
     * Builds a presentation of the given request type and sentence, feeds it in, and returns only
     * the first recorded call.
     */
    private String answer(OoyEventPresentationEventType request, String sentence) {
        OoyEventPresentationImplement p = new OoyEventPresentationImplement();
        p.setEventType(request);
        p.setSentence(sentence);
        calls.clear();
        vm.onEventPresentation(p);
        return calls.get(0);
    }

    /**
     * Returns every call one error produced, space-joined, because FAILURE gives two: a recognizer
     * error with argument 1, then a server error.
     */
    private String error(int code) {
        calls.clear();
        vm.onError(code);
        return String.join(" ", calls);
    }

    /** The request in progress decides which key sentences a text is read against. */
    @Test
    public void keySentencesByRequestNgWordAndNotUnderstood() {
        assertEquals("onResultReminder[REMINDER_OK]", answer(OoyEventPresentationEventType.OOY_EVENT_REMINDER, "オーケー"));
        assertEquals("onResultConfirmToUser[CONFIRM_NO]", answer(OoyEventPresentationEventType.OOY_EVENT_USER_CONFIRM, "いいえ"));
        assertEquals("onResultDailyAlarm[GOOD_MORNING]", answer(OoyEventPresentationEventType.OOY_EVENT_DAILY_ALARM, "おはよう"));
        assertEquals("onResultMorningInfo[GARBAGE]", answer(OoyEventPresentationEventType.OOY_EVENT_MORNING_INFO, "ごみ"));
        assertEquals("onResultRecognizerOoy[GOOD_MORNING]", answer(OoyEventPresentationEventType.OOY_EVENT_UTTERANCE, "おはよう"));
        assertEquals("onResultRecognizerOoy[GARBAGE]", answer(OoyEventPresentationEventType.OOY_EVENT_UTTERANCE, "ごみ"));
        // A sentence of another request reads as none of this one's.
        assertEquals("onResultReminder[null]", answer(OoyEventPresentationEventType.OOY_EVENT_REMINDER, "はい"));

        assertEquals("onResultErrorPresentation", error(SAgentErrorCodeParcelable.NOT_UNDERSTOOD));
        assertEquals("onResultNGWordPresentation", error(SAgentErrorCodeParcelable.NG_WORD));
        assertEquals("onRecognizerError[1] onSpotServerError", error(SAgentErrorCodeParcelable.FAILURE));
    }
}
