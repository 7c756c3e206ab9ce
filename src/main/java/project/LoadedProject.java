/*
 * Holds a loaded project: six pages of sampler items, plus sampler data and a project model that
 * may be null.
 */
package project;

import com.prisario.zenmevia.entity.ProjectData;
import com.prisario.zenmevia.entity.SamplerData;

import java.util.ArrayList;

public final class LoadedProject {
    public ArrayList page1;
    public ArrayList page2;
    public ArrayList page3;
    public ArrayList page4;
    public ArrayList page5;
    public ArrayList page6;
    public ProjectData projectDataModel;
    public SamplerData samplerData;
}
