// Stand-in for the platform's OpenAPI annotation of the same name.
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiPostMapping {
    String value();
    String desc() default "";
}
