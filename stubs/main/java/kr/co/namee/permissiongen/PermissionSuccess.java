// Stand-in for PermissionGen's success annotation (kr.co.namee.permissiongen.PermissionSuccess), which no
// package registry serves. Marks the method PermissionGen calls when the permissions of the request
// code are granted.
package kr.co.namee.permissiongen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionSuccess {
    int requestCode();
}
