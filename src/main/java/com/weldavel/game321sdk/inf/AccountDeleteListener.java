package com.weldavel.game321sdk.inf;

/**
 * Listener type that AccountAdapter2 exposes; nothing calls a member of it yet.
 */
public interface AccountDeleteListener {
}
