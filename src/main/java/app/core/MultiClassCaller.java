package app.core;

import java.util.List;

/** The primary constructor caller of a multi-field value class: the classes each parameter stands for. */
public interface MultiClassCaller extends CallableMember {
    List getClassesByIndex();
}
