package com.torberio.game.proxy;

/**
 * The lifecycle stub of this build; it reports no statistics.
 */
public class XMStatActivityStub extends EmptyXMActivityStub {
}
