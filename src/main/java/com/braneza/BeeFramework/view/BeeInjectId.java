/*
 * Field-only annotation kept at runtime so reflection can read the view id a field asks for; id is
 * -1 when not given.
 */
package com.braneza.BeeFramework.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注需要按 id 注入 View 的字段，运行时可见。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BeeInjectId {
	public int id() default -1;
}
