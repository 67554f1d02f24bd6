/*
 * Abstract key manager requiring subclasses to supply a template as Bytes and a KeyFormat.
 */
package app.crypto2;

import secure.bytes.Bytes;

import base.BaseKeyManager;

public abstract class KeyTemplateManager extends BaseKeyManager {

    public KeyTemplateManager() {

    }

    public abstract Bytes getKeyTemplate();

    @Override
    public abstract KeyFormat getKeyFormat();
}
