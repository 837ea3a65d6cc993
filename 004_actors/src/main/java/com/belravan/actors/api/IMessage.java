package com.belravan.actors.api;

/**
 * An actor message. The receiver in the target actor is responsible for decoding this message
 * and processing it respectively.
 */
public interface IMessage {
}
