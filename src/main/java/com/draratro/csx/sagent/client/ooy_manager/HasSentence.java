package com.draratro.csx.sagent.client.ooy_manager;

/**
 * An enum constant that stands for a key sentence, i.e. a fixed utterance string.
 * {@link OoyKeySentenceUtil#getEnum(Class, String)} looks constants up by it.
 */
public interface HasSentence {

    /**
     * @return the key sentence of this constant
     */
    String getSentence();
}
