package com.draratro.csx.sagent.recipe.common.presentation.implement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A presentation made of speech messages: a default list, plus one list per locale.
 */
public final class SimplePresentation extends BasePresentation {

    /** The default messages, in order. */
    private List<SpeechPresentationMessage> mMessages = new ArrayList<SpeechPresentationMessage>();

    /** The messages of each locale, keyed by {@link Locale#toString()}. */
    private Map<String, List<SpeechPresentationMessage>> mLocalizedMessages =
            new LinkedHashMap<String, List<SpeechPresentationMessage>>();

    /**
     * Adds a default message.
     *
     * @param message the message
     */
    public void addMessage(SpeechPresentationMessage message) {
        mMessages.add(message);
    }

    /**
     * Adds a message for a locale.
     *
     * @param locale the locale
     * @param message the message
     */
    public void addMessage(Locale locale, SpeechPresentationMessage message) {
        String key = locale.toString();
        List<SpeechPresentationMessage> messages = mLocalizedMessages.get(key);
        if (messages == null) {
            messages = new ArrayList<SpeechPresentationMessage>();
            mLocalizedMessages.put(key, messages);
        }
        messages.add(message);
    }

    /**
     * @return the default messages
     */
    public List<SpeechPresentationMessage> getMessages() {
        return mMessages;
    }

    /**
     * @param locale the locale
     * @return the messages of the locale; empty if there are none
     */
    public List<SpeechPresentationMessage> getMessages(Locale locale) {
        List<SpeechPresentationMessage> messages = mLocalizedMessages.get(locale.toString());
        return messages != null ? messages : new ArrayList<SpeechPresentationMessage>();
    }
}
