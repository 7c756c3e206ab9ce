/*
 * Result of SamplerBankLoader.loadBank: two 12-item scenes plus optional parsed data.
 */
package app.sampler2;

import com.prisario.cynelix.entity.SamplerData;

import java.util.ArrayList;

public final class SamplerBank {
    public ArrayList sceneA;
    public ArrayList sceneB;
    public SamplerData data;
}
