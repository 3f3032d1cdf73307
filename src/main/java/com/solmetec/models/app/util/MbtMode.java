package com.solmetec.models.app.util;

/**
 * 
 * The enum {@code  MbtMode} is the enum type for the algorithms in SolmeTec.
 *
 */
public enum MbtMode {
	/**
	 * Declaration order sets ordinal() and the order values() returns.
	 */
	OptimalSequence,RandomSequence,GreedySequence,MCaseSerial,MCaseOptimal,ConcurrentSequence,MutantPath,PriorityPath
}
