/*
 * Stand-in for the secure-keyboard SDK's callback interface (cn.passguard), which is not available
 * here. See PassGuardEdit.
 */
package cn.passguard;

public interface doAction {
    void doActionFunction();
}
