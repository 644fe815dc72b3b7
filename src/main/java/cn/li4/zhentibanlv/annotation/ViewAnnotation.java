/*
 * Runtime annotation that carries a view id, a layout id and an onclick id. Each of the three is 0
 * when it is left out.
 */
package cn.li4.zhentibanlv.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义注解类---保证成员都有初始值
 */
@Retention(RetentionPolicy.RUNTIME)//注解的生命周期，运行时保留-----一直都有效
@Target({ElementType.FIELD, ElementType.TYPE, ElementType.METHOD})//字段、类和函数都可以使用
public @interface ViewAnnotation {
    int viewId() default 0;

    int layoutId() default 0;

    int onclick() default 0;
}
