package com.solmetec.models.app.util;

/**
 * 
 * The enum {@code  MbtMode} is the enum type for the algorithms in SolmeTec.
 *
 */
public enum MbtMode {
	OptimalSequence,RandomSequence,GreedySequence,MCaseSerial,MCaseOptimal,ConcurrentSequence,MutantPath,PriorityPath
}
