/*
 * Maps each dialog animation choice to an effect class; getAnimator builds a fresh instance by
 * reflection on every call and turns any failure into an Error.
 */
package com.syvovio.aircontrol.dialog.effects;

public enum EffectsType {

    Slidetop(SlideTop.class),
    SlideBottom(SlideBottom.class),
    ;

    private Class<? extends BaseEffects> effectsClazz;

    EffectsType(Class<? extends BaseEffects> mclass) {
        effectsClazz = mclass;
    }

    public BaseEffects getAnimator() {
        BaseEffects bEffects = null;
        try {
            bEffects = effectsClazz.newInstance();
        } catch (Exception e) {
            throw new Error("Can not init animatorClazz instance");
        }
        return bEffects;
    }
}
