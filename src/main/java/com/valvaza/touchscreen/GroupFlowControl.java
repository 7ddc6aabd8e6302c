/*
 * Adds nothing to FlowControlAdapter and inherits all of its behavior unchanged.
 */
package com.valvaza.touchscreen;

public class GroupFlowControl extends FlowControlAdapter
{
}
