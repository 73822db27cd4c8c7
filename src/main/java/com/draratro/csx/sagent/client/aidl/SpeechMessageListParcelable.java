/*
 * Sends an ordered list of speech messages through a Parcel as a count followed by six fields per
 * message, and rebuilds the messages when reading. writeToParcel and the Parcel constructor must
 * keep the same field order: talk text, silence millis, wait-for-user flag, yomi, display text,
 * display ruby. Adding a field on one side only would shift every field read after it.
 */
package com.draratro.csx.sagent.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.csx.sagent.recipe.common.presentation.implement.SpeechPresentationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of {@link SpeechPresentationMessage} to speak, in order.
 */
public final class SpeechMessageListParcelable implements Parcelable {

    private List<SpeechPresentationMessage> messages;

    /**
     * Instantiates a new SpeechMessageListParcelable.
     *
     * @param messages the messages
     */
    public SpeechMessageListParcelable(List<SpeechPresentationMessage> messages) {
        // The given list is copied, so later changes to the caller's list do not change what is
        // sent. A null list throws here, because ArrayList's copy constructor needs a collection.
        this.messages = new ArrayList<SpeechPresentationMessage>(messages);
    }

    private SpeechMessageListParcelable(Parcel in) {
        int size = in.readInt();
        messages = new ArrayList<SpeechPresentationMessage>(size);
        for (int i = 0; i < size; i++) {
            String talkText = in.readString();
            // silenceMillis and waitForUser go through writeValue and readValue, so a null value
            // survives the trip. readValue returns Object, which is why the results are cast.
            Long silenceMillis = (Long) in.readValue(Long.class.getClassLoader());
            Boolean waitForUser = (Boolean) in.readValue(Boolean.class.getClassLoader());
            String talkYomi = in.readString();
            // The display text and its ruby are not constructor arguments, so they are set
            // together after construction, in the order they were written.
            SpeechPresentationMessage message = new SpeechPresentationMessage(talkText, silenceMillis, waitForUser, talkYomi);
            String dispText = in.readString();
            String dispRuby = in.readString();
            message.setDispText(dispText, dispRuby);
            messages.add(message);
        }
    }

    public static final Parcelable.Creator<SpeechMessageListParcelable> CREATOR = new Parcelable.Creator<SpeechMessageListParcelable>() {
        @Override
        public SpeechMessageListParcelable[] newArray(int size) {
            return new SpeechMessageListParcelable[size];
        }

        @Override
        public SpeechMessageListParcelable createFromParcel(Parcel in) {
            return new SpeechMessageListParcelable(in);
        }
    };

    /**
     * @return the messages
     */
    public List<SpeechPresentationMessage> getMessages() {
        return messages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first, so the reader knows how many six-field groups follow; for example,
        // two messages write one int and then twelve values.
        dest.writeInt(messages.size());
        for (SpeechPresentationMessage message : messages) {
            dest.writeString(message.getTalkText());
            dest.writeValue(message.getSilenceMillis());
            dest.writeValue(message.getWaitForUser());
            dest.writeString(message.getTalkYomi());
            dest.writeString(message.getDispText());
            dest.writeString(message.getDispRuby());
        }
    }
}
