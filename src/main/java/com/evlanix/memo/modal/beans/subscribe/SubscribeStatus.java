package com.evlanix.memo.modal.beans.subscribe;

/**
 * The reply of followUser. Callers only test that one arrived (then they query the follow state
 * again), so it carries no fields.
 */
public class SubscribeStatus {
}
