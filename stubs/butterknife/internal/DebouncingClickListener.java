package butterknife.internal;

/**
 * Obfuscated-era name of ButterKnife's click listener: hands on to the real
 * {@link DebouncingOnClickListener}; subclasses implement doClick(View).
 */
public abstract class DebouncingClickListener extends DebouncingOnClickListener {
}
