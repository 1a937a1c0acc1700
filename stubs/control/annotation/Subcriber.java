package control.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import eb.eventbus.ThreadMode;

/**
 * Event bus replacement (no registry serves it): marks a one-argument method that control.EBEventBus
 * calls for each event posted under {@link #tag()} whose type fits the argument.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subcriber {

    String tag() default "default_tag";

    ThreadMode threadMode() default ThreadMode.MainThread;
}
