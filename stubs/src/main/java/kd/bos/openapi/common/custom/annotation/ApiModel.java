// Stand-in for the platform's OpenAPI annotation of the same name.
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiModel {
}
