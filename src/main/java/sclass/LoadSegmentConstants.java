package sclass;

/** Load-segment (outlet) constants; Dialog_OutletControl implements it but names none of them. */
public interface LoadSegmentConstants {
}
