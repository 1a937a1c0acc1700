package me.yokeyword.fragmentation;

/**
 * Stand-in for the Fragmentation library (not served by a registry): a fragment that a
 * {@link SupportActivityDelegate} stacks in its container.
 */
public interface ISupportFragment {
}
