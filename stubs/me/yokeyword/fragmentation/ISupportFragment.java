/*
 * Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves.
 * Written for this app over androidx's FragmentManager, with only the members the app uses.
 */
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    /** start(): always add the new fragment. */
    int STANDARD = 0;
    /** start(): do nothing when a fragment of the same class is already on top. */
    int SINGLETOP = 1;
    /** start(): when a fragment of the same class is in the stack, pop back to it. */
    int SINGLETASK = 2;

    void onSupportVisible();

    void onSupportInvisible();

    boolean onBackPressedSupport();
}
