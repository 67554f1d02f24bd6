/*
 * Abstract key-format base that adds only a public no-argument constructor to BaseKeyFormat.
 */
package app.crypto2;

import com.google.errorprone.annotations.Immutable;

import base.BaseKeyFormat;

@Immutable
public abstract class KeyFormat extends BaseKeyFormat {
    public KeyFormat() {

    }
}
