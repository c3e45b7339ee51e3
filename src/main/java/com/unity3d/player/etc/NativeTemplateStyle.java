/*
 * An abstract type that declares no fields or methods of its own.
 */
package com.unity3d.player.etc;

public abstract class NativeTemplateStyle {

}
